/*
 * Exercises the app's puzzle volumes through the shared volumes manager: the built-in volumes
 * loaded at start, reloading of altered volumes, progress computed from saves kept in preferences,
 * and thumbnails drawn from a puzzle and its save. The helpers puzzle and save build the small XML
 * documents the app reads, so tests can feed boards of a chosen size and contents. Progress and
 * thumbnail tests call the application directly with these strings.
 */
package com.valvodex.nurikabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valvodex.generic.GenVolumesManager;
import com.valvodex.generic.GenericApplication;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class NurikabeApplicationTest {
    /**
     * Every built-in volume id is this prefix plus the volume number; a puzzle's save is stored in
     * preferences under the volume id, a dot and the puzzle index.
     */
    private static final String VOLUME = "com.valvodex.nurikabe.vol.";

    /**
     * The cast holds only while the application Robolectric creates is a NurikabeApplication.
     */
    private final NurikabeApplication app = (NurikabeApplication) GenericApplication.getAppContext();
    private final GenVolumesManager.Family family = GenVolumesManager.getSharedManager().getFamily();

    /** A puzzle of the given values, placed row by row. */
    static String puzzle(int width, int height, String solution, String source) {
        // Placement lists cell indices in reading order, so index r * width + c sits at row r,
        // column c; width 2, height 2 gives <row>0 1 </row><row>2 3 </row>.
        StringBuilder placement = new StringBuilder();
        for (int r = 0; r < height; r++) {
            placement.append("<row>");
            for (int c = 0; c < width; c++) {
                placement.append(r * width + c).append(' ');
            }
            placement.append("</row>");
        }
        return "<puzzle width=\"" + width + "\" height=\"" + height + "\"><solution>" + solution
                + "</solution><source>" + source + "</source><placement>" + placement + "</placement></puzzle>";
    }

    /**
     * Always unsolved; cells are space-separated values in the same order as the puzzle's
     * solution.
     */
    static String save(String cells) {
        return "<save solved=\"false\"><solution>" + cells + "</solution></save>";
    }

    @Test
    public void startLoadsTheFourBuiltinVolumesInOrder() {
        ArrayList<GenVolumesManager.Volume> volumes = family.getVolumes();
        // Volume 1060 is expected first, so the list is not sorted by number; the next test shows
        // it follows each volume's order value.
        String[] numbers = {"1060", "1", "2", "3"};
        assertEquals(numbers.length, volumes.size());
        for (int i = 0; i < numbers.length; i++) {
            GenVolumesManager.Volume volume = volumes.get(i);
            assertEquals(VOLUME + numbers[i], volume.getVolumeId());
            // Only the number followed by a line break is checked; the rest of the name may be
            // anything.
            assertTrue(volume.getName().startsWith("Volume " + numbers[i] + "\n"));
            assertNotNull(volume.getSmallThumbnail());
            assertTrue(volume.getPuzzlesCount() >= 2);
            assertTrue(volume.getIsPurchased());
        }
    }

    @Test
    public void loadedVolumesAreKeptAndOnlyStaleOnesReloaded() throws Exception {
        GenVolumesManager.Volume starters = family.getVolumeWithId(VOLUME + "1060");
        GenVolumesManager.Volume first = family.getVolumeWithId(VOLUME + "1");
        GenVolumesManager.Volume second = family.getVolumeWithId(VOLUME + "2");
        starters.setName("old");
        // Setting the order moves the volume to the end of the list at once, as the next assertion
        // shows, so the list re-sorts on setOrder.
        starters.setOrder(1060);
        assertSame(starters, family.getVolumes().get(3));
        first.setName("old");
        second.setName("old");
        // Emptying the puzzle list makes this volume one that builtinVolumes must reload, here
        // back to two puzzles.
        second.getPuzzles().clear();

        app.builtinVolumes();

        // The untouched volume keeps its edited name, so a name change alone does not trigger a
        // reload. The reordered and emptied volumes get their names back, and assertSame shows the
        // same starters object is reused and returned to first place.
        assertEquals("old", first.getName());
        assertNotEquals("old", starters.getName());
        assertNotEquals("old", second.getName());
        assertEquals(2, second.getPuzzlesCount());
        assertSame(starters, family.getVolumes().get(0));
        assertEquals(4, family.getVolumes().size());
    }

    @Test
    public void progressComesFromTheSavedState() {
        GenVolumesManager.Volume volume = family.getVolumeWithId(VOLUME + "1");
        String xmlFile = volume.getPuzzleAtIndex(0).getXmlFile();
        // Copies the puzzle's own solution text; adding 10 skips the characters of the <solution>
        // tag.
        String solution = xmlFile.substring(xmlFile.indexOf("<solution>") + 10, xmlFile.indexOf("</solution>"));
        // apply updates the in-memory preferences at once, so calculateProgress reads this save
        // within the same test.
        GenericApplication.getPreferences().edit().putString(VOLUME + "1.0", save(solution)).apply();

        volume.calculateProgress();

        assertEquals(1.0f, volume.getPuzzleAtIndex(0).getProgress(), 0.0f);
        // Volume progress averages its puzzles: one solved puzzle with every other puzzle unsaved
        // gives 1 divided by the puzzle count.
        assertEquals(1.0f / volume.getPuzzlesCount(), volume.getProgress(), 0.0001f);
    }

    @Test
    public void progressCountsOnlyTheSolutionsShadedCells() {
        // The solution has 20 cells of value 1 followed by 5 of value 2, and the board has no
        // hints.
        String xmlFile = puzzle(5, 5, "1 ".repeat(20) + "2 ".repeat(5), "0 ".repeat(25));
        // 15 matching 1s among the first 20 cells give 15 / 20 = 0.75; the 1s placed over solution
        // 2s add nothing. A save of only 10 cells gives 10 / 20 = 0.5. Unparsable save or puzzle
        // XML yields 0.
        assertEquals(0.75f, app.calculatePuzzleProgress(xmlFile, save("1 ".repeat(15) + "2 ".repeat(5) + "1 ".repeat(5))), 0.0f);
        assertEquals(0.5f, app.calculatePuzzleProgress(xmlFile, save("1 ".repeat(10))), 0.0f);
        assertEquals(0.0f, app.calculatePuzzleProgress(xmlFile, "not xml"), 0.0f);
        assertEquals(0.0f, app.calculatePuzzleProgress("not xml", save("1")), 0.0f);
    }

    /** The 10 x 7 board: cell 0 shaded in the solution, a hint 5 at row 1, column 1. */
    private Bitmap[] thumbnails(String xmlState) {
        // Index 11 on a 10-wide board is row 1, column 1.
        String source = "0 ".repeat(11) + "5 " + "0 ".repeat(58);
        return app.generatePuzzleThumbnails(puzzle(10, 7, "1 " + "2 ".repeat(69), source), xmlState);
    }

    @Test
    public void thumbnailsDrawTheSavedBoard() {
        Bitmap[] bitmaps = thumbnails(save("1 " + "0 ".repeat(69)));
        // The large picture is 400 by 280, 40 pixels per cell for the 10 by 7 board.
        assertEquals(88, bitmaps[0].getWidth());
        assertEquals(62, bitmaps[0].getHeight());
        assertEquals(400, bitmaps[1].getWidth());
        assertEquals(280, bitmaps[1].getHeight());
        // Pixel (20, 20) is the centre of cell 0, which the save shades.
        assertEquals(Color.BLACK, bitmaps[1].getPixel(20, 20));
        int inked = 0;
        // Scans cell (1, 1), pixels 40 to 79 on each axis; more than 20 non-white pixels show the
        // hint was drawn there.
        for (int x = 40; x < 80; x++) {
            for (int y = 40; y < 80; y++) {
                inked += bitmaps[1].getPixel(x, y) != Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(inked > 20);
    }

    @Test
    public void thumbnailsOfSolvedEmptyAndBrokenSaves() {
        // A solved save with no cells still paints cell 0 black, so a solved board is drawn from
        // the solution. An empty unsolved save leaves it white, and unparsable XML gives null for
        // both sizes.
        assertEquals(Color.BLACK, thumbnails("<save solved=\"true\"/>")[1].getPixel(20, 20));
        assertEquals(Color.WHITE, thumbnails("<save/>")[1].getPixel(20, 20));
        Bitmap[] broken = thumbnails("not xml");
        assertNull(broken[0]);
        assertNull(broken[1]);
    }
}
