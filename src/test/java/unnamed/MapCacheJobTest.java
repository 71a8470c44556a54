/*
 * Checks the map tile cache on the emulated phone's file system. Before any test it points
 * user.home at a fresh directory holding the emulator's filesystem root "c". The test opens the
 * map view and waits for the tile loader to finish and files to appear. It then checks a stored
 * tile's name and that MapStore returns its bytes, and that Options item 7 empties the folder so
 * fetch answers null.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Options' Clean Cache: the map view's tiles are kept by MapStore on the phone's file system
 * (File_Access_Allowed), read back from there, and removed from the Options.
 */
public class MapCacheJobTest {
	/**
	 * The folder the tiles are written to under the emulated card.
	 */
	private static File tiles;

	@BeforeClass
	public static void phoneWithAMemoryCard() throws Exception {
		// A fresh home directory, so the folder starts empty and every file in it comes from this
		// test.
		File home = Files.createTempDirectory("vnews-home").toFile();
		new File(home, ".microemulator/filesystem/c").mkdirs();
		System.setProperty("user.home", home.getPath());
		tiles = new File(home, ".microemulator/filesystem/c/VNews_Maps");
	}

	@Test
	public void mapTilesAreStoredReadBackAndCleaned() throws Exception {
		NewsFixture.start();
		NewsFixture.listView().onCommand(BaseScreen.mapViewCommand);
		final ScoopMapScreen map = (ScoopMapScreen) NewsFixture.field(AppHarness.start(), "secondaryView");
		NewsFixture.await("the map loaded, its tiles stored", new AppHarness.Condition() {
			public boolean holds() {
				try {
					// The loader thread is read by reflection; the map counts as loaded once that
					// thread exists and has stopped and the folder holds at least one file.
					Thread loader = (Thread) NewsFixture.field(map.mapModel, "m_LoadeThread");
					return null != loader && !loader.isAlive() && null != tiles.list() && tiles.list().length > 0;
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
		String name = tiles.list()[0];
		// Tile files are named kind_x_y_zoom with underscores, kind being "MAPG" here.
		String[] xyz = name.split("_");
		assertEquals("MAPG", xyz[0]);
		int x = Integer.parseInt(xyz[1]), y = Integer.parseInt(xyz[2]), zoom = Integer.parseInt(xyz[3]);
		byte[] stored = Files.readAllBytes(new File(tiles, name).toPath());
		// fetch with the same kind, x, y and zoom returns exactly the bytes on disk.
		assertArrayEquals(stored, new MapStore().fetch("MAPG", x, y, zoom));

		// Options item 7 deletes every stored tile.
		OptionsSteps.choose(OptionsSteps.open(map), "7.");
		assertEquals(0, tiles.list().length);
		assertNull(new MapStore().fetch("MAPG", x, y, zoom));
	}
}
