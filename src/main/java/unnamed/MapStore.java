/*
 * Caches map tile bytes as files on the device file system, one file per map type, x, y and level,
 * in a folder on a writable storage root. The root is found lazily, and only once, by
 * findStorageRoot, which fetch, save, setProgress and setBusy call first. It sets rootPath and may
 * clear the folder names, and every later path is built from that result. setProgress checks free
 * space and, when it is too low, deletes cached tile files through setBusy. File errors are caught
 * and dropped, so callers get null or no effect instead of exceptions.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class MapStore implements StreamHandler {
    private String folderName = "VNews_Maps";
    /**
     * Derived from folderName when the object is built; the one branch that changes either name
     * clears both together.
     */
    private String folderPath = folderName + "/";
    /**
     * Read buffer reused by fetch.
     */
    private byte buffer[] = new byte[4096];
    /**
     * Set at the start of the root search, so the search runs at most once even if every root
     * fails.
     */
    private boolean rootsChecked; 
    private String rootPath = null;
    /**
     * Free-space threshold in whole megabytes, checked by hasLowSpace.
     */
    private int minFreeMb = 1;
    
    public MapStore() {
        rootsChecked = false;        
    }
    
    private void findStorageRoot() {
        
        if (!rootsChecked) {            
            rootsChecked = true;

            // Tries the roots in the registry's order, opening the map folder read-write and
            // creating it if absent; the first root where this works is kept.
            Enumeration rootList = FileSystemRegistry.listRoots();
            boolean memoryCardOk = false;
            while (rootList.hasMoreElements()) {
                FileConnection conn = null;
                // Assigned before the attempt, so a failed root stays in rootPath until the next
                // root or the fallback replaces it.
                rootPath = "file:///" + (String)rootList.nextElement();
                
                try {
                    conn = (FileConnection)Connector.open(
                        rootPath + folderName,
                        Connector.READ_WRITE);
                    if (!conn.exists()) {
                        // create folder
                        conn.mkdir();
                    }
                    memoryCardOk = true;
                    // use the first usable root
                    break;
                }
                catch (Exception e) {                    
                    new StringBuffer().append("").append(e).toString();
                }
                finally {
                    try {
                        if (null != conn) {
                            conn.close();
                        }
                    }
                    catch (Exception ex) {
                    }
                }
            }

            // No listed root worked, so the configured memory card path becomes the root.
            if (!memoryCardOk) {
                // fall back to the configured root
                FileConnection conn = null;                
                // Fallback root taken from the configured memory card path setting.
                rootPath = AppSettings.getInstance().getSdCardPath();
                try {
                    conn = (FileConnection)Connector.open(
                        rootPath + folderName,                     
                        Connector.READ_WRITE);
                    if (!conn.exists()) {
                        conn.mkdir();
                    }
                }
                catch (Exception e) {                    
                    new StringBuffer().append("").append(e).toString();

                    // On a Nokia S40, when the fallback also fails, files are read and written straight
                    // under rootPath with no folder.
                    if (AppSettings.getInstance().isNokiaS40()) {
                        folderName = "";
                        folderPath = "";                        
                    }
                }
                finally {
                    try {
                        if (null != conn) {
                            conn.close();
                        }
                    }
                    catch (Exception ex) {
                    }
                }                
            }            
            new StringBuffer().append("file root =").append(rootPath).toString();
        }
    }    
    

    
   /**
    * Return the bytes stored for this file, or null if there are none.
    */
    public byte[] fetch(String mapType, int x, int y, int level) {    
        // The root is resolved on first use.
        if (!rootsChecked)
            findStorageRoot();
     
        InputStream fs = null;
        ByteArrayOutputStream baos = null;
        byte[] result = null;
        
        // The FileConnection version property is present only where the file API exists; without
        // it nothing is read and null is returned.
        String growsFileV = System.getProperty("microedition.io.file.FileConnection.version");
               
        if (growsFileV != null)
        {
            FileConnection fconn = null;
            try
            {                                   
                // Look for file.
                String imageFileName = mapType + '_' + x + '_' + y + '_' + level;
                new StringBuffer().append("read: ").append(rootPath).append(folderPath).append(imageFileName).toString();
                // The name joins map type, x, y and level with underscores: type MAPG, x 3, y 5
                // and level 12 read MAPG_3_5_12, a name setBusy's cleanup matches.
                fconn = (FileConnection)Connector.open(rootPath + folderPath + imageFileName,  Connector.READ);
                // A missing file leaves the result null. An exception part way through the read
                // does too, because the result is assigned only after the loop ends.
                if (fconn.exists())
                {   fs = fconn.openInputStream();
                    // read all bytes
                             
                    baos = new ByteArrayOutputStream();
                    int size;
                    while ((size = fs.read(buffer)) != -1)
                    {
                        baos.write(buffer, 0, size);
                    }
                    result = baos.toByteArray();           
                }
            }
            catch (Exception ex)
            {            
                new StringBuffer().append("").append(ex).toString();
            }                 
            finally
            {
                // Failures while closing are ignored, so they never change the returned value.
                try 
                {
                    if (null != baos)
                    {
                        baos.close();
                    }
                    if (null != fs)
                    {
                        fs.close();
                    }
                    if (null != fconn)
                    {
                        fconn.close();
                    }
                }
                catch (Exception ex2)
                {              } 
            }
        } 
        return result;        
    }    
    
    /**
     * Save bytes to a file
     */
    public void save(byte[] bytes, String region, int x, int y, int level) {
        
        if (!rootsChecked)
            findStorageRoot();
        
        String growsFileV = System.getProperty("microedition.io.file.FileConnection.version");   
        FileConnection fconn = null;
        OutputStream os = null;
        
        if (growsFileV != null)
        {           
            try
            {                                   
                // Built the same way as in fetch, so a tile saved here is found by fetch with the
                // same arguments.
                String imageFileName = region + '_' + x + '_' + y + '_' + level;                
                
                new StringBuffer().append("write: ").append(rootPath).append(folderPath).append(imageFileName).toString();
                // Look for file.
                fconn = (FileConnection)Connector.open(rootPath + folderPath + imageFileName, Connector.READ_WRITE);
                                
                // An existing file is cut to nothing first, so none of its old bytes stay after the new data.
                if (!fconn.exists())
                {   
                    fconn.create();                    
                }                
                // Truncating also covers a newly created file, so both cases start empty before
                // writing.
                fconn.truncate(0);
                os = fconn.openOutputStream();
                os.write(bytes);
            }
            catch (Exception ex)
            {            
                new StringBuffer().append("").append(ex).toString();
            }                 
            finally
            {
                try 
                {
                    if (null != os)
                    {
                        os.close();
                    }
                    if (null != fconn)
                    {
                        fconn.close();
                    }
                }
                catch (Exception ex2)
                {              } 
            }
        } 
    }
    
    /**
     * Resets the threshold to 1 MB and makes sure the root is known. When free space is below the
     * threshold, it runs the capped cleanup through setBusy(true).
     */
    public void setProgress(int guage) {
        
        minFreeMb = 1;          
        
        if (!rootsChecked) {
            findStorageRoot();
        }
        
        if (hasLowSpace()) {
            setBusy(true);
        }
        
    }
    
    /**
     * Return true if there is not enough room for browsing data
     */
    private boolean hasLowSpace() {
    
        // If the root cannot be opened or queried, the space is reported as not low.
        boolean low = false;
        FileConnection fc = null;
        
        try
        {
            fc = (FileConnection)Connector.open(rootPath);
            // Free bytes are divided by 1,000,000 with integer division: 1,500,000 bytes give 1
            // and are not low at a 1 MB threshold, while 999,999 give 0 and are low.
            long freeSize = fc.availableSize() / (1000 * 1000);            
            new StringBuffer().append("free size = ").append(freeSize).toString();
            if (freeSize < minFreeMb) {
                low = true;
            }
        }
        catch(Exception e){
			new StringBuffer().append("").append(e).toString();
        }finally
        {
            try 
            {
                if (null != fc) {
                    fc.close();
                }
            }
            catch (Exception ex2)
            {                
            }
        }
        return low;
    }
    
    /**
     * Deletes cached tile files whose names start with MAPG_ from the map folder. With busy true
     * it stops after 50 deletions, and with busy false it deletes every matching file.
     */
    public void setBusy(boolean busy)
    {   
        
        FileConnection dirConn = null;    
        FileConnection fileConn = null;
        
        if (!rootsChecked) {
            findStorageRoot();
        }
        
        try
        {             
        	new StringBuffer().append("start to  clean:").append(rootPath).append(folderName).toString();
        	// get directory list and clean files
            dirConn = (FileConnection)Connector.open(rootPath + folderName);
            Enumeration listD = dirConn.list();
            int num = 0;
            // The loop ends when the list is exhausted, or, in busy mode, once 50 files have been
            // deleted.
            while ( listD.hasMoreElements() && (num< 50 || !busy)) {
               String fileName = (String)listD.nextElement();

               new StringBuffer().append("check: ").append(fileName).toString();
               // if tile pic data
               if (fileName.startsWith("MAPG_")) {

                   String selFile = rootPath + folderPath + fileName;                   
                   new StringBuffer().append("delete : ").append(selFile).toString();                   
                   num ++;
                   // Each file gets its own connection, closed right after deletion and reset to
                   // null so the finally block closes only one left open by an exception.
                   fileConn = (FileConnection)Connector.open(selFile);
                   fileConn.delete();
                   fileConn.close();
                   fileConn =null;
               }
            }        
        }
        catch (Exception ex)
        {            
        	// Any exception ends the cleanup; files deleted before it stay deleted.
        	new StringBuffer().append("").append(ex).toString();
        }                 
        finally
        {
            try 
            {
                if (null != dirConn) {
                    dirConn.close();
                }
            }
            catch (Exception ex2)
            {                
            }
            
            try 
            {
                if (null != fileConn) {
                    fileConn.close();
                }
            }
            catch (Exception ex2)
            {                
            }
        }
    }
}

/* end of file */
