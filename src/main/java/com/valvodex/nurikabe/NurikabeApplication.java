/*
 * Plugs the Nurikabe activities into the generic framework, computes puzzle progress and
 * thumbnails from a puzzle's XML and its saved-state XML, and seeds the built-in volumes from
 * bundled assets. Progress and thumbnails both parse the two XML strings with one SAX parser into
 * NurFormatData and NurFormatSave. The thumbnail path then builds a NurModelBoard and draws it
 * twice, at two sizes, through drawThumbnail. builtinVolumes reuses a stored volume when it
 * already has a first puzzle; otherwise it rebuilds the volume from the asset XML and images and
 * stores it back in the shared volume family.
 */
package com.valvodex.nurikabe;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.valvodex.generic.GenAppUtils;
import com.valvodex.generic.GenGraphicUtils;
import com.valvodex.generic.GenInAppPurchaseManager;
import com.valvodex.generic.GenPuzzleActivity;
import com.valvodex.generic.GenSettingsActivity;
import com.valvodex.generic.GenVolumesManager;
import com.valvodex.generic.GenericApplication;
import com.valvodex.generic.Log;
import com.valvodex.generic.model.GenModelPosition;
import com.valvodex.nurikabe.format.NurFormatData;
import com.valvodex.nurikabe.format.NurFormatSave;
import com.valvodex.nurikabe.model.NurModelBoard;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NurikabeApplication extends GenericApplication {
    /**
     * concreteClasses is filled before super.appInitialize() runs, so anything the base
     * initialization does with it already maps the generic activity names to the Nurikabe classes.
     * The in-app catalog sync runs last, after the base setup.
     */
    @Override
    protected void appInitialize() {
        concreteClasses.put(GenPuzzleActivity.class.getName(), NurPuzzleActivity.class);
        concreteClasses.put(GenSettingsActivity.class.getName(), NurSettingsActivity.class);

        super.appInitialize();

        GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();
    }

    /**
     * Returns the fraction of solution-shaded cells that the save also marks shaded. Any parse or
     * configuration failure returns 0. Example: a solution with 8 shaded cells, 6 of which the
     * save shades, returns 6 / 8 = 0.75, however many other cells the save marks.
     */
    @Override
    public float calculatePuzzleProgress(String xmlFile, String xmlState) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        NurFormatData nurFormatData;
        NurFormatSave nurFormatSave;
        try {
            // One parser serves both documents. Each parse writes into its own handler, and the
            // handlers are read afterwards through getSolution().
            SAXParser saxParser = factory.newSAXParser();

            InputSource is = new InputSource(new StringReader(xmlFile));
            nurFormatData = new NurFormatData();
            saxParser.parse(is, nurFormatData);

            is = new InputSource(new StringReader(xmlState));
            nurFormatSave = new NurFormatSave();
            saxParser.parse(is, nurFormatSave);

        } catch (Exception e) {
            return 0.0f;
        }

        // Float counters make the final division floating point, so 3 of 4 gives 0.75 rather than
        // 0.
        float filledCells = 0.0f;
        float totalCells = 0.0f;
        // The loop runs over the solution's length, so save entries beyond it are ignored.
        for (int i = 0; i < nurFormatData.getSolution().size(); i++) {
            int solutionValue = nurFormatData.getSolution().get(i);
            int currentValue = NurModelBoard.NUR_CELL_EMPTY;
            // If the save is shorter than the solution, the missing cells count as empty and never
            // match.
            if (i < nurFormatSave.getSolution().size()) {
                currentValue = nurFormatSave.getSolution().get(i);
            }

            // Only cells whose solution is shaded are counted, so marks on other cells neither raise
            // nor lower progress.
            if (solutionValue == NurModelBoard.NUR_CELL_SHADED) {
                if (solutionValue == currentValue) {
                    filledCells++;
                }
                totalCells++;
            }
        }
        return filledCells / totalCells;
    }

    /**
     * Draws the board at a fixed cellSize onto a canvas sized by the caller, in layers: a white
     * backing, a gray grid, black shaded cells, centered hint numbers, then a black frame, so each
     * layer covers the ones before it. extraPixels widens the backing and the frame; with 1, their
     * right and bottom edges sit at puzzleWidth and puzzleHeight.
     */
    private void drawThumbnail(Canvas canvas, NurModelBoard puzzleBoard, float cellSize, int extraPixels) {
        int puzzleWidth = (int) (puzzleBoard.getColsCount() * cellSize);
        int puzzleHeight = (int) (puzzleBoard.getRowsCount() * cellSize);

        // Example: with cellSize 8.7, 10 columns and 7 rows, puzzleWidth is (int) 87.0 = 87 and
        // puzzleHeight is (int) 60.9 = 60, so the bounds span 0..87 by 0..60.
        Rect puzzleBounds = new Rect(0, 0, puzzleWidth + extraPixels - 1, puzzleHeight + extraPixels - 1);
        // Any bitmap area outside puzzleBounds stays transparent, e.g. the extra row when the
        // bitmap height is bumped from 61 to 62.
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(puzzleBounds, paint);

        int gridColor = Color.rgb(0x99, 0x99, 0x99);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The grid width is capped at 1. Cells under 32 pixels keep a 1-pixel stroke and pass 1 /
        // gridStrokeWidth as the step argument for a lighter gray; cellSize 8.7 gives 0.272 and a
        // factor of about 3.68. Cells of 32 pixels or more give exactly 1, so the else branch
        // draws width 1 in the base gray.
        float gridStrokeWidth = Math.min(1.0f, cellSize / 32.0f);
        if (gridStrokeWidth < 1.0f) {
            paint.setStrokeWidth(1.0f);
            paint.setColor(GenGraphicUtils.makeGrayColorLighterBySteps(gridColor, 8, 1.0f / gridStrokeWidth, 0xCC));
        } else {
            paint.setStrokeWidth(gridStrokeWidth);
            paint.setColor(gridColor);
        }

        // Only the interior lines (indices 1 to count - 1) are drawn here; the outer edge comes
        // from the frame drawn last. Truncating each position makes every line start on a whole
        // pixel.
        for (int col = 1; col < puzzleBoard.getColsCount(); col++) {
            float x = (int) (col * cellSize);
            canvas.drawLine(x, 0.0f, x, puzzleHeight, paint);
        }
        for (int row = 1; row < puzzleBoard.getRowsCount(); row++) {
            float y = (int) (row * cellSize);
            canvas.drawLine(0.0f, y, puzzleWidth, y, paint);
        }

        // The typeface is loaded from assets on every call, once per thumbnail, and shared by all
        // hints.
        Typeface textTypeface = Typeface.createFromAsset(GenericApplication.getAppContext().getAssets(), "fonts/arial.ttf");

        Rect textBounds = new Rect();
        for (int i = 0; i < puzzleBoard.getCellsCount(); i++) {
            Integer value = puzzleBoard.getCellCurrent(i);
            Integer hint = puzzleBoard.getCellHint(i);
            GenModelPosition position = puzzleBoard.getCellPosition(i);
            // The cell rect reaches one pixel past the next cell's edge, so a shaded fill covers
            // the shared grid line. Example: column 2 at cellSize 8.7 spans x from (int) 17.4 = 17
            // to (int) 27.1 = 27.
            Rect rect = new Rect((int) (position.getCol() * cellSize), (int) (position.getRow() * cellSize), (int) (position.getCol() * cellSize + cellSize + 1), (int) (position.getRow() * cellSize + cellSize + 1));

            // equals compares the boxed Integer from getCellCurrent by value, not by reference.
            if (NurModelBoard.NUR_CELL_SHADED.equals(value)) {
                Paint cellPaint = new Paint();
                cellPaint.setColor(Color.BLACK);
                canvas.drawRect(rect, cellPaint);
            }

            // Cells whose hint is 0 or less get no text.
            if (hint > 0) {
                String hintText = String.valueOf(hint);

                paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

                paint.setTextSize(cellSize * 0.9f);
                paint.setTypeface(textTypeface);
                // setFlags replaces the flags given to the constructor, so the full set is listed
                // again here with the text flags added.
                paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
                paint.setTextAlign(Paint.Align.LEFT);

                paint.getTextBounds(hintText, 0, hintText.length(), textBounds);

                // Centering uses the measured glyph bounds: x is the left margin and y the
                // baseline, half the text height below the cell center. For cellSize 8.7 and text
                // 4 px wide and 6 px tall, x = 4.35 - 2 = 2.35 and y = 4.35 + 3 = 7.35.
                float x = cellSize / 2.0f - textBounds.width() / 2.0f;
                float y = cellSize / 2.0f + textBounds.height() / 2.0f;

                canvas.drawText(hintText, (int) (position.getCol() * cellSize + x), (int) (position.getRow() * cellSize + y), paint);
            }
        }

        // The frame is drawn last, so it lies over any shaded cells and hint text along the
        // border.
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        canvas.drawRect(puzzleBounds, paint);
    }

    /**
     * Returns two bitmaps: index 0 is the small thumbnail and index 1 the large one. If either
     * parse fails, both entries are null.
     */
    @Override
    public Bitmap[] generatePuzzleThumbnails(String xmlFile, String xmlState) {
        Bitmap[] bitmaps = new Bitmap[2];
        SAXParserFactory factory = SAXParserFactory.newInstance();
        NurFormatData nurFormatData;
        NurFormatSave nurFormatSave;
        try {
            SAXParser saxParser = factory.newSAXParser();

            InputSource is = new InputSource(new StringReader(xmlFile));
            nurFormatData = new NurFormatData();
            saxParser.parse(is, nurFormatData);

            is = new InputSource(new StringReader(xmlState));
            nurFormatSave = new NurFormatSave();
            saxParser.parse(is, nurFormatSave);

        } catch (Exception e) {
            return bitmaps;
        }

        // init receives both parsed documents, and drawThumbnail reads each cell's current value
        // and hint from the board.
        NurModelBoard puzzleBoard = new NurModelBoard();
        puzzleBoard.init(nurFormatData, nurFormatSave);

        DisplayMetrics displayMetrics = GenAppUtils.getDisplayMetrics();
        int minimumWorkingSize;

        float scale = displayMetrics.density;
        // The small thumbnail targets 44 density-independent pixels. cellSize fits the longer side
        // into minimumWorkingSize - 1 pixels, leaving one pixel for the closing frame line.
        // Example at density 2: 88 pixels, and a board of 10 columns by 7 rows gives cellSize 87 /
        // 10 = 8.7.
        minimumWorkingSize = (int) (44.0f * scale);
        float cellSize = (float) (minimumWorkingSize - 1) / Math.max(puzzleBoard.getColsCount(), puzzleBoard.getRowsCount());
        int bitmapWidth;
        // The longer side takes the full size, while the shorter side is its cells plus one pixel.
        // A square board gets the full size on both sides, because the tests use >= and <=. For
        // the 10-by-7 example, width is 88 and height is (int) (60.9 + 1) = 61.
        if (puzzleBoard.getColsCount() >= puzzleBoard.getRowsCount()) {
            bitmapWidth = minimumWorkingSize;
        } else {
            bitmapWidth = (int) (cellSize * puzzleBoard.getColsCount() + 1);
        }
        int bitmapHeight;
        if (puzzleBoard.getColsCount() <= puzzleBoard.getRowsCount()) {
            bitmapHeight = minimumWorkingSize;
        } else {
            bitmapHeight = (int) (cellSize * puzzleBoard.getRowsCount() + 1);
        }

        Bitmap bitmap;
        Canvas canvas;

        // Adding (minimumWorkingSize - side) % 2 makes each side's parity match
        // minimumWorkingSize, so the gap between them is always even. A height of 61 against 88
        // becomes 62, while 88 stays 88.
        bitmap = Bitmap.createBitmap(displayMetrics, bitmapWidth + (minimumWorkingSize - bitmapWidth) % 2, bitmapHeight + (minimumWorkingSize - bitmapHeight) % 2, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        drawThumbnail(canvas, puzzleBoard, cellSize, 1);
        bitmaps[0] = bitmap;

        // The large thumbnail repeats the same sizing with
        // GenGraphicUtils.getPuzzleLargeThumbnailSize() scaled by density, and draws onto a new
        // bitmap and canvas.
        minimumWorkingSize = (int) (GenGraphicUtils.getPuzzleLargeThumbnailSize() * scale);
        cellSize = (float) (minimumWorkingSize - 1) / Math.max(puzzleBoard.getColsCount(), puzzleBoard.getRowsCount());
        if (puzzleBoard.getColsCount() >= puzzleBoard.getRowsCount()) {
            bitmapWidth = minimumWorkingSize;
        } else {
            bitmapWidth = (int) (cellSize * puzzleBoard.getColsCount() + 1);
        }
        if (puzzleBoard.getColsCount() <= puzzleBoard.getRowsCount()) {
            bitmapHeight = minimumWorkingSize;
        } else {
            bitmapHeight = (int) (cellSize * puzzleBoard.getRowsCount() + 1);
        }

        bitmap = Bitmap.createBitmap(displayMetrics, bitmapWidth + (minimumWorkingSize - bitmapWidth) % 2, bitmapHeight + (minimumWorkingSize - bitmapHeight) % 2, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        drawThumbnail(canvas, puzzleBoard, cellSize, 1);
        bitmaps[1] = bitmap;

        return bitmaps;
    }

    /**
     * Prepares the bundled volumes 1060, 1, 2 and 3 in that order, collects them in volumes and
     * hands the list to orderBuiltinVolumes. Each block follows one pattern: look up the stored
     * volume by product id, decide whether to rebuild it from assets, then add it to the list
     * whether or not it was rebuilt.
     */
    @Override
    protected void builtinVolumes() throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        Log.d("PARSING builtinVolumes");
        final AssetManager mgr = getAssets();

        ArrayList<GenVolumesManager.Volume> volumes = new ArrayList<GenVolumesManager.Volume>();
        //Builtin Vol 1060
        {
            String volumeNumber = "1060";
            // The format string is lowercased before formatting, so the id looks like
            // com.valvodex.nurikabe.vol.1060.
            String productId = String.format("com.valvodex.Nurikabe.Vol.%s".toLowerCase(Locale.ROOT), volumeNumber);
            GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(productId);

            // A volume is rebuilt when it is not stored, holds no puzzles, or, for this block
            // only, has order 1060. One that passes these checks is still rebuilt if its first
            // puzzle is null.
            boolean loadVolumeFromFile = (volume == null || volume.getPuzzlesCount() == 0
                    || volume.getOrder() == 1060);
            // check if application show a valid puzzle
            if (!loadVolumeFromFile) {
                if (volume.getPuzzleAtIndex(0) == null) {
                    loadVolumeFromFile = true;
                }
            }


            if (loadVolumeFromFile) {
                if (volume == null) {
                    // newVolume creates the volume for this product id; the same object is filled
                    // below and passed to updateVolume.
                    volume = GenVolumesManager.getSharedManager().newVolume(productId);
                }

                // Names are stored with " - " turned into a line break, so a resource name like "A
                // - B" shows on two lines.
                volume.setName(getResources().getString(R.string.NurInternalVolumeName1060).replace(" - ", "\n"));
                // The info count is set to 40 here, apart from however many puzzles the XML holds.
                volume.setInfoPuzzlesCount(40);

                // These opens, and the one at volumePath, sit outside the parsing try. A missing asset
                // throws IOException out of builtinVolumes, and the later volumes are skipped.
                try (InputStream smallThumbnail = mgr.open("volumes/images/Nurikabe.Vol.1060 - library.png");
                     InputStream largeThumbnail = mgr.open("volumes/images/Nurikabe.Vol.1060 - puzzles.png")) {
                    volume.setSmallThumbnail(BitmapFactory.decodeStream(smallThumbnail));
                    volume.setLargeThumbnail(BitmapFactory.decodeStream(largeThumbnail));
                }

                String volumePath = String.format("volumes/Nurikabe.Vol.%s - Very Easy Starters.xml", volumeNumber);

                // The stream is opened before the try so that finally can close it. The parse,
                // purchase flag, progress and update share one catch, so a failure skips the
                // remaining steps for this volume, yet the volume is still added below.
                InputStream xmlVolumeStream = mgr.open(volumePath);
                try {
                    GenInAppPurchaseManager.volumeParser(xmlVolumeStream, volume);
                    // The volume is flagged as purchased only after volumeParser returns without
                    // an exception.
                    volume.setIsPurchased(true);

                    Log.d("Vol1060 calculateProgress start");
                    // Progress is recomputed after parsing and before updateVolume stores the
                    // volume back in the family.
                    volume.calculateProgress();
                    Log.d("Vol1060 calculateProgress end");

                    GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    xmlVolumeStream.close();
                }
            }
            // The add runs whether or not the volume was rebuilt or its parse succeeded.
            volumes.add(volume);
            Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());
        }

        //Builtin Vol 1
        {
            String volumeNumber = "1";
            String productId = String.format("com.valvodex.Nurikabe.Vol.%s".toLowerCase(Locale.ROOT), volumeNumber);
            GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(productId);

            // Same rebuild test as volume 1060, without the order check.
            boolean loadVolumeFromFile = (volume == null || volume.getPuzzlesCount() == 0);
            // check if application show a valid puzzle
            if (!loadVolumeFromFile) {
                if (volume.getPuzzleAtIndex(0) == null) {
                    loadVolumeFromFile = true;
                }
            }


            if (loadVolumeFromFile) {
                if (volume == null) {
                    volume = GenVolumesManager.getSharedManager().newVolume(productId);
                }

                volume.setName(getResources().getString(R.string.NurInternalVolumeName1).replace(" - ", "\n"));
                volume.setInfoPuzzlesCount(40);

                try (InputStream smallThumbnail = mgr.open("volumes/images/thumbnail_library_01.png");
                     InputStream largeThumbnail = mgr.open("volumes/images/thumbnail_puzzles_01.png")) {
                    volume.setSmallThumbnail(BitmapFactory.decodeStream(smallThumbnail));
                    volume.setLargeThumbnail(BitmapFactory.decodeStream(largeThumbnail));
                }

                // Volumes 1 to 3 read volumes/Nurikabe_Vol<n>.xml and images numbered 01 to 03,
                // unlike the file names of volume 1060.
                String volumePath = String.format("volumes/Nurikabe_Vol%s.xml", volumeNumber);

                InputStream xmlVolumeStream = mgr.open(volumePath);
                try {
                    GenInAppPurchaseManager.volumeParser(xmlVolumeStream, volume);
                    volume.setIsPurchased(true);

                    Log.d("Vol1 calculateProgress start");
                    volume.calculateProgress();
                    Log.d("Vol1 calculateProgress end");

                    GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    xmlVolumeStream.close();
                }
            }
            volumes.add(volume);
            Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());
        }

        //Builtin Vol 2
        {
            String volumeNumber = "2";

            String productId = String.format("com.valvodex.Nurikabe.Vol.%s".toLowerCase(Locale.ROOT), volumeNumber);
            GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(productId);

            boolean loadVolumeFromFile = (volume == null || volume.getPuzzlesCount() == 0);
            // check if application show a valid puzzle
            if (!loadVolumeFromFile) {
                if (volume.getPuzzleAtIndex(0) == null) {
                    loadVolumeFromFile = true;
                }
            }

            if (loadVolumeFromFile) {
                if (volume == null) {
                    volume = GenVolumesManager.getSharedManager().newVolume(productId);
                }

                volume.setName(getResources().getString(R.string.NurInternalVolumeName2).replace(" - ", "\n"));
                volume.setInfoPuzzlesCount(40);

                try (InputStream smallThumbnail = mgr.open("volumes/images/thumbnail_library_02.png");
                     InputStream largeThumbnail = mgr.open("volumes/images/thumbnail_puzzles_02.png")) {
                    volume.setSmallThumbnail(BitmapFactory.decodeStream(smallThumbnail));
                    volume.setLargeThumbnail(BitmapFactory.decodeStream(largeThumbnail));
                }

                String volumePath = String.format("volumes/Nurikabe_Vol%s.xml", volumeNumber);
                InputStream xmlVolumeStream = mgr.open(volumePath);

                try {
                    GenInAppPurchaseManager.volumeParser(xmlVolumeStream, volume);
                    volume.setIsPurchased(true);

                    Log.d("Vol2 calculateProgress start");
                    volume.calculateProgress();
                    Log.d("Vol2 calculateProgress end");
                    GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    xmlVolumeStream.close();
                }
            }
            volumes.add(volume);
            Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());
        }

        //Builtin Vol 3
        {
            String volumeNumber = "3";

            String productId = String.format("com.valvodex.Nurikabe.Vol.%s".toLowerCase(Locale.ROOT), volumeNumber);
            GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(productId);

            boolean loadVolumeFromFile = (volume == null || volume.getPuzzlesCount() == 0);
            // check if application show a valid puzzle
            if (!loadVolumeFromFile) {
                if (volume.getPuzzleAtIndex(0) == null) {
                    loadVolumeFromFile = true;
                }
            }

            if (loadVolumeFromFile) {
                if (volume == null) {
                    volume = GenVolumesManager.getSharedManager().newVolume(productId);
                }
                volume.setName(getResources().getString(R.string.NurInternalVolumeName3).replace(" - ", "\n"));
                volume.setInfoPuzzlesCount(40);

                try (InputStream smallThumbnail = mgr.open("volumes/images/thumbnail_library_03.png");
                     InputStream largeThumbnail = mgr.open("volumes/images/thumbnail_puzzles_03.png")) {
                    volume.setSmallThumbnail(BitmapFactory.decodeStream(smallThumbnail));
                    volume.setLargeThumbnail(BitmapFactory.decodeStream(largeThumbnail));
                }

                String volumePath = String.format("volumes/Nurikabe_Vol%s.xml", volumeNumber);
                InputStream xmlVolumeStream = mgr.open(volumePath);

                try {
                    GenInAppPurchaseManager.volumeParser(xmlVolumeStream, volume);
                    volume.setIsPurchased(true);

                    Log.d("Vol3 calculateProgress start");
                    volume.calculateProgress();
                    Log.d("Vol3 calculateProgress end");
                    GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    xmlVolumeStream.close();
                }
            }
            volumes.add(volume);
            Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());
        }
        builtinVolumesCount = 3;
        // The list passed on holds the volumes in block order: 1060, 1, 2, 3.
        orderBuiltinVolumes(volumes);
    }
}
