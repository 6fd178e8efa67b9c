/*
 * Holds the application's single family of volumes, reached through the application object, and
 * each volume's puzzles with their cached progress. Volumes enter through newVolume, which
 * replaces any volume with the same id, and getVolumes hands out a copy sorted by order. A
 * puzzle's saved state is read from the shared preferences on each call, while progress is
 * refreshed only when calculateProgress runs.
 */
package com.valvodex.generic;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The family of volumes the app offers, each with its puzzles.
 */
public class GenVolumesManager {
    private final Family family = new Family();

    public static GenVolumesManager getSharedManager() {
        // Valid only after the application's onCreate has set its static instance.
        return GenericApplication.getAppContext().volumesManager;
    }

    public Family getFamily() {
        return family;
    }

    public Volume newVolume(String productId) {
        Volume volume = new Volume(productId);
        family.updateVolume(volume);
        return volume;
    }

    public static class Family {
        private final ArrayList<Volume> volumes = new ArrayList<Volume>();

        /**
         * Linear scan; returns null when no volume matches, including for a null id.
         */
        public Volume getVolumeWithId(String id) {
            for (Volume volume : volumes) {
                if (volume.getVolumeId().equals(id)) {
                    return volume;
                }
            }
            return null;
        }

        /** The volume takes the place of the one with its id, or is added. */
        public void updateVolume(Volume volume) {
            // indexOf compares by identity here, since Volume does not override equals; it finds
            // the stored instance that getVolumeWithId returned, or gives -1 for null.
            int index = volumes.indexOf(getVolumeWithId(volume.getVolumeId()));
            if (index >= 0) {
                volumes.set(index, volume);
            } else {
                volumes.add(volume);
            }
        }

        public ArrayList<Volume> getVolumes() {
            // A sorted copy: reordering it leaves the family's list untouched, though the volumes
            // themselves are shared. The sort is stable, so equal orders keep insertion order.
            ArrayList<Volume> ordered = new ArrayList<Volume>(volumes);
            ordered.sort(Comparator.comparingInt(Volume::getOrder));
            return ordered;
        }
    }

    public static class Volume {
        private final String volumeId;
        private final ArrayList<Puzzle> puzzles = new ArrayList<Puzzle>();
        private String name;
        private int order;
        private int infoPuzzlesCount;
        private boolean isPurchased;
        private Bitmap smallThumbnail;
        private Bitmap largeThumbnail;
        private float progress;

        Volume(String volumeId) {
            this.volumeId = volumeId;
        }

        /** Each puzzle's progress from its saved state; the volume's is their mean. */
        public void calculateProgress() {
            // Example: two puzzles at 1.0 and 0.0 give 0.5; a volume with no puzzles gets 0 rather
            // than dividing by zero.
            float sum = 0.0f;
            for (Puzzle puzzle : puzzles) {
                puzzle.progress = GenericApplication.getAppContext().calculatePuzzleProgress(puzzle.getXmlFile(), puzzle.getXmlState());
                sum += puzzle.progress;
            }
            progress = puzzles.isEmpty() ? 0.0f : sum / puzzles.size();
        }

        public String getVolumeId() {
            return volumeId;
        }

        /**
         * The live list, which volumeParser clears and refills.
         */
        public ArrayList<Puzzle> getPuzzles() {
            return puzzles;
        }

        /** Puzzles loaded, unlike the advertised setInfoPuzzlesCount. */
        public int getPuzzlesCount() {
            return puzzles.size();
        }

        public Puzzle getPuzzleAtIndex(int index) {
            // Out-of-range indexes, such as -1 from a missing intent extra, give null instead of
            // throwing.
            return index >= 0 && index < puzzles.size() ? puzzles.get(index) : null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setInfoPuzzlesCount(int infoPuzzlesCount) {
            this.infoPuzzlesCount = infoPuzzlesCount;
        }

        public boolean getIsPurchased() {
            return isPurchased;
        }

        public void setIsPurchased(boolean isPurchased) {
            this.isPurchased = isPurchased;
        }

        public Bitmap getSmallThumbnail() {
            return smallThumbnail;
        }

        public void setSmallThumbnail(Bitmap smallThumbnail) {
            this.smallThumbnail = smallThumbnail;
        }

        public void setLargeThumbnail(Bitmap largeThumbnail) {
            this.largeThumbnail = largeThumbnail;
        }

        public float getProgress() {
            return progress;
        }
    }

    public static class Puzzle {
        private final String volumeId;
        private final int index;
        private final String xmlFile;
        /**
         * Stays 0 until the volume's calculateProgress runs.
         */
        private float progress;

        Puzzle(String volumeId, int index, String xmlFile) {
            this.volumeId = volumeId;
            this.index = index;
            this.xmlFile = xmlFile;
        }

        public String getXmlFile() {
            return xmlFile;
        }

        /** The state the engine saved under "volume id.index", or an empty save. */
        public String getXmlState() {
            // Volume "com.valvodex.nurikabe.vol.1" at index 0 reads key
            // "com.valvodex.nurikabe.vol.1.0"; nothing is cached, so a restored save is seen on
            // the next call.
            return GenericApplication.getPreferences().getString(volumeId + "." + index, "<save/>");
        }

        public float getProgress() {
            return progress;
        }
    }
}
