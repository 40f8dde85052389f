package com.renlario.goatindustries;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * Validates a solid pyramid of Netherite Blocks.
 *
 * The given block is the 1x1 top layer; each layer below it is wider
 * (3x3, 5x5, 7x7, 9x9) and centered on the same X and Z.
 */
public final class PyramidStructure {

    /**
     * Odd sizes keep each layer centred on the top block. For example, size 9 gives radius 4 and
     * offsets -4..4.
     */
    private static final int[] LAYER_SIZES = {1, 3, 5, 7, 9};

    private PyramidStructure() {
    }

    public static int[] layerSizes() {
        // A copy, so callers cannot alter the shape used for validation.
        return LAYER_SIZES.clone();
    }

    public static int requiredBlockCount() {
        // 1 + 9 + 25 + 49 + 81 = 165 blocks.
        int total = 0;
        for (int size : LAYER_SIZES) {
            total += size * size;
        }
        return total;
    }

    public static boolean isValidPyramid(Block topBlock) {
        if (topBlock == null || topBlock.getType() != Material.NETHERITE_BLOCK) {
            return false;
        }

        // The bottom layer sits four blocks below the top, so a pyramid reaching below the world's
        // minimum height is rejected before any block lookups.
        if (topBlock.getY() - (LAYER_SIZES.length - 1) < topBlock.getWorld().getMinHeight()) {
            return false;
        }

        int centerX = topBlock.getX();
        int centerZ = topBlock.getZ();

        for (int layer = 0; layer < LAYER_SIZES.length; layer++) {
            final int size = LAYER_SIZES[layer];
            final int radius = size / 2;
            final int y = topBlock.getY() - layer;

            for (int xOffset = -radius; xOffset <= radius; xOffset++) {
                for (int zOffset = -radius; zOffset <= radius; zOffset++) {
                    Block block = topBlock.getWorld().getBlockAt(
                            centerX + xOffset,
                            y,
                            centerZ + zOffset);
                    // Returns at the first non-Netherite block, scanning from the top layer down.
                    if (block.getType() != Material.NETHERITE_BLOCK) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
