package unnamed;

/**
 * A symbol version's block layout, as InterleavedBlock deals data into blocks: groups of blocks
 * with the same data length, and the error-correction bytes each block carries.
 */
final class VersionSpec {
    private final int number;
    private final BlockLayout blockLayout;

    VersionSpec(int number, BlockLayout blockLayout) {
        this.number = number;
        this.blockLayout = blockLayout;
    }

    int getNumber() {
        return number;
    }

    BlockLayout getBlockLayout() {
        return blockLayout;
    }

    static final class BlockLayout {
        private final int extraBytesPerBlock;
        private final BlockGroup[] groups;

        BlockLayout(int extraBytesPerBlock, BlockGroup... groups) {
            this.extraBytesPerBlock = extraBytesPerBlock;
            this.groups = groups;
        }

        int getExtraBytesPerBlock() {
            return extraBytesPerBlock;
        }

        BlockGroup[] getGroups() {
            return groups;
        }
    }

    /** count blocks of dataLength data bytes each. */
    static final class BlockGroup {
        private final int count;
        private final int dataLength;

        BlockGroup(int count, int dataLength) {
            this.count = count;
            this.dataLength = dataLength;
        }

        int getCount() {
            return count;
        }

        int getDataLength() {
            return dataLength;
        }
    }
}
