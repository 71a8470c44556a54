/*
 * Browses the device file system for one media type, showing only matching files and directories.
 * getSearchLabel must run first, because it picks the start directory and sets both rootDir and
 * currentDir. addExtraItems then lists currentDir and hands the entries to addEntries. addEntries
 * appends shaded ListItems to the inherited items vector and grows totalHeight. isAccessible gates
 * each candidate root by trying to open it.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

import com.solvitix.VicinityNews.UI.IconLibrary;

public class FileBrowser extends BrowserCanvas {
	protected final boolean supportsCapture() {
		boolean result = false;

		// Only the first registered root is probed; if the device reports no roots, nextElement
		// throws here, outside the try block.
		Enumeration e = FileSystemRegistry.listRoots();
		String fileroot = "file:///" + (String) e.nextElement();

		StringBuffer _b;
		_b = new StringBuffer();
		_b.append("file root =");
		_b.append(fileroot);
		_b.toString();

		// Any exception while opening leaves the result false; a successful connection is closed
		// at once.
		try {
			FileConnection fc = (FileConnection) Connector.open(fileroot);
			result = true;
			fc.close();
		} catch (java.lang.Exception e1) {
			StringBuffer _b3;
			_b3 = new StringBuffer();
			_b3.append("");
			_b3.append(e1);
			_b3.toString();
		}

		return result;
	}

	/**
	 * The superclass label is returned unchanged; the real work is the side effect of choosing
	 * rootDir and currentDir.
	 */
	protected final String getSearchLabel(int type) {
		String result = super.getSearchLabel(type);
		/* Work out the root and current directories for this media type */
		String fileRoot = AppSettings.getInstance().getSdCardPath();
		String root;
		String prefix;
		String sharedDirTypeId;
		// Type 2 uses the video settings, 3 uses audio, and any other value falls to photos.
		switch (type) {
			case 2:
				prefix = fileRoot + AppSettings.getInstance().getSdVideoPath();
				sharedDirTypeId = AppSettings.getInstance().getPhoneVideoPath();
				root = "fileconn.dir.videos";
				break;
			case 3:
				// Each system property is tried in turn when the previous one is null or empty:
				// recordings, then tones, then music, and music is used without a check.
				root = "fileconn.dir.recordings";
				String recorderRoot = System.getProperty("fileconn.dir.recordings");
				if (recorderRoot == null || recorderRoot.length() == 0) {
					root = "fileconn.dir.tones";
					String toneRoot = System.getProperty("fileconn.dir.tones");
					if (toneRoot == null || toneRoot.length() == 0) {
						root = "fileconn.dir.music";
						System.getProperty("fileconn.dir.music");
					}
				}
				prefix = fileRoot + AppSettings.getInstance().getSdAudioPath();
				sharedDirTypeId = AppSettings.getInstance().getPhoneAudioPath();
				break;
			default:
				root = "fileconn.dir.photos";
				prefix = fileRoot + AppSettings.getInstance().getSdImagePath();
				sharedDirTypeId = AppSettings.getInstance().getPhoneImagePath();
				break;
		}

		String sRoot = System.getProperty(root);
		StringBuffer _b4;
		_b4 = new StringBuffer();
		_b4.append("[");
		_b4.append(root);
		_b4.append("]=");
		_b4.append(sRoot);
		_b4.toString();

		if (null != sRoot) {
			sharedDirTypeId = sRoot;

			/* append the device path, without its leading part, to the prefix */
			System.getProperty("fileconn.dir.memorycard");
			sRoot = sharedDirTypeId.substring("file:///".length());
			int mmcIdx = sRoot.indexOf('/');
			sRoot = sRoot.substring(mmcIdx + 1);
			prefix = prefix + sRoot;
		}

		if (null != sharedDirTypeId && !sharedDirTypeId.equals("file:///")) {
			if (isAccessible(prefix)) {
				super.rootDir = prefix;
			} else if (isAccessible(sharedDirTypeId)) {
				super.rootDir = sharedDirTypeId;
			} else {
				super.rootDir = "file:///";
			}
		} else {
			super.rootDir = "file:///";
		}

		// A trailing slash lets addEntries append child names directly and makes the ".." check
		// match rootDir exactly.
		if (!super.rootDir.endsWith("/")) {
			super.rootDir = super.rootDir + "/";
		}

		// Each call restarts browsing at the chosen root.
		super.currentDir = super.rootDir;

		StringBuffer _b6;
		_b6 = new StringBuffer();
		_b6.append("m_rootPath=");
		_b6.append(super.rootDir);
		_b6.toString();

		return result;
	}

	/**
	 * Returns true only when capture is enabled and the URL opens without any exception. The
	 * opened connection is closed again at once.
	 */
	private boolean isAccessible(String url) {
		boolean accessed = false;

		if (captureEnabled) {
			try {
				Connector.open(url).close();
				accessed = true;
			} catch (IOException e) {
			} catch (Exception e) {
			}
		}

		return accessed;
	}

	protected final void addExtraItems() {
		TopBar.getInstance().setSelected(this, true);
		Enumeration directoryList = null;

		try {
			if (super.currentDir.equals("file:///")) {
				/* Special case for Root view
				list all the file systems that the device have */
				directoryList = FileSystemRegistry.listRoots();

				addEntries(super.currentDir, directoryList);
			} else {
				FileConnection dirFile = (FileConnection) Connector.open(super.currentDir);

				// The listing is taken before the connection is closed; addEntries then walks that
				// enumeration.
				directoryList = dirFile.list();
				dirFile.close();

				addEntries(super.currentDir, directoryList);
			}
		} catch (Exception e) {
			StringBuffer _b16;
			_b16 = new StringBuffer();
			_b16.append("Exception occured: ");
			_b16.append(e.toString());
			_b16.toString();

			String errorMsg;
			// A SecurityException gets a permission message and anything else a generic one;
			// entries already added before the failure stay in the list.
			if (e instanceof SecurityException) {
				errorMsg = " You don't have permission to access your phone's file system.";
			} else {
				errorMsg = "Error occurred reading files.";
			}

			MessageDialog error = new MessageDialog(FileBrowser.this, null, null, TopBar.getInstance().getHeight(), FileBrowser.this.getWidth(), FileBrowser.this.getHeight(), errorMsg, null, 1, 268435456, false);
			error.refresh();
		}

		// This runs after a caught error too, because the catch block does not rethrow.
		TopBar.getInstance().setSelected(this, false);

	}

	private void addEntries(String url, Enumeration directoryList) throws IOException {
		// Below the root, a ".." folder row comes first and takes one shading slot and its own
		// height.
		if (!url.equals(super.rootDir)) {
			ListItem lastEntry = new ListItem(true, super.itemFont, false, this.getWidth());
			lastEntry.setIcon(IconLibrary.getFolderIcon());
			lastEntry.setHint("..");
			lastEntry.setShaded(super.shaded);
			super.items.addElement(lastEntry);
			super.shaded = !super.shaded;
			super.totalHeight += lastEntry.getHeight();
		}

		while (directoryList.hasMoreElements()) {
			String nodeName = (String) directoryList.nextElement();

			Image icon = null;
			MimeTypes mimeTypes = MimeTypes.getInstance();
			String folder = url;
			String entry = nodeName;
			// Both snapshot the running height: Y places the row, and X plus the row height
			// becomes the new total.
			int X = super.totalHeight;
			int Y = super.totalHeight;
			int rowHeight = 0;

			String fileName = entry;
			String path = folder;
			FileConnection tmp = null;

			/* only entries matching the current media type, and directories, get an icon */
			if (mimeTypes.isAudio(fileName)) {
				if (super.mediaType == 3) {
					icon = IconLibrary.getAudioIcon();
				}
			} else if (mimeTypes.isVideo(fileName)) {
				if (super.mediaType == 2) {
					icon = IconLibrary.getVideoIcon();
				}
			} else if (mimeTypes.isImage(fileName)) {
				if (super.mediaType == 1) {
					icon = IconLibrary.getPictureIcon();
				}
			} else {
				// Names not recognised as audio, video or image are opened to test for a
				// directory, one connection per entry; an IOException here ends addEntries and
				// reaches the catch in addExtraItems.
				tmp = (FileConnection) Connector.open(path + fileName);
				if (tmp.isDirectory()) {
					icon = IconLibrary.getFolderIcon();
				}
			}

			if (null != tmp) {
				tmp.close();
			}
			if (icon != null) {
				ListItem item = new ListItem(true, super.itemFont, false, this.getWidth());


				// Picture rows get a 60 by 60 virtual image tied to the entry's full URL instead
				// of a plain icon.
				if (icon == IconLibrary.getPictureIcon()) {
					item.setVirtualImage(icon, 60, 60, url + nodeName, false);
				} else {
					item.setIcon(icon);
				}

				item.setHint(entry);
				item.setY(Y);
				item.setShaded(super.shaded);
				super.shaded = !super.shaded;
				super.items.addElement(item);
				// rowHeight stays 0 for hidden entries, so they
				// take no vertical space.
				rowHeight = item.getHeight();
				StringBuffer _b17;
				_b17 = new StringBuffer();
				_b17.append("Displaying file: ");
				_b17.append(path);
				_b17.append(" : ");
				_b17.append(entry);
				_b17.toString();

			}
			else
			{
				StringBuffer _b18;
				_b18 = new StringBuffer();
				_b18.append("Hiding file: ");
				_b18.append(folder);
				_b18.append(" : ");
				_b18.append(entry);
				_b18.toString();
			}

			// Example: with totalHeight 100, a shown row 30 high makes it 130, while a hidden row
			// leaves it at 100.
			super.totalHeight = X + rowHeight;
		}
	}

}
