/*
 * Splits a byte stream interleaved across blocks back into one array per block, with each array
 * sized from the version's block groups. Bytes are dealt round-robin across the blocks, offset by
 * offset, with data bytes first and extra bytes after. The whole input must be consumed exactly.
 */
package unnamed;

final class InterleavedBlock {
    private final int count;
    private final byte[] bytes;

    private InterleavedBlock(int count, byte[] bytes) {
        this.count = count;
        this.bytes = bytes;
    }

    static InterleavedBlock[] interleave(byte[] data, VersionSpec spec) {
        VersionSpec.BlockLayout layout = spec.getBlockLayout();
        VersionSpec.BlockGroup[] blockSets = layout.getGroups();
        int length = 0;
        for (VersionSpec.BlockGroup group : blockSets) {
            length += group.getCount();
        }
        InterleavedBlock[] blocks = new InterleavedBlock[length];
        int row = 0;
        for (VersionSpec.BlockGroup group : blockSets) {
            int i = 0;
            while (i < group.getCount()) {
                int dataLength = group.getDataLength();
                blocks[row] = new InterleavedBlock(dataLength, new byte[(layout.getExtraBytesPerBlock() + dataLength)]);
                i++;
                row++;
            }
        }
        // Example: 2 blocks of 3 data bytes and 2 extra bytes take inputs d0 to d9 as block 0 =
        // d0,d2,d4,d6,d8 and block 1 = d1,d3,d5,d7,d9.
        int longerRows = blocks[0].bytes.length - layout.getExtraBytesPerBlock();
        int shorterRows = longerRows - 1;
        int inputOffset = 0;
        for (int offset = 0; offset < shorterRows; offset++) {
            for (int j = 0; j < row; j++) {
                blocks[j].bytes[offset] = data[inputOffset];
                inputOffset++;
            }
        }
        // In version 24 only the first eight blocks take a byte at this offset
        boolean specialVersion = spec.getNumber() == 24;
        // In version 24, blocks from index 8 on skip the last data offset; the later loop
        // therefore starts at block 8 and writes those blocks one position earlier.
        int max = specialVersion ? 8 : row;
        for (int j = 0; j < max; j++) {
            blocks[j].bytes[shorterRows] = data[inputOffset];
            inputOffset++;
        }
        int maxBytes = blocks[0].bytes.length;
        for (int offset = longerRows; offset < maxBytes; offset++) {
            for (int j = 0; j < row; j++) {
                int target = specialVersion ? (j + 8) % row : j;
                int index = (!specialVersion || target <= 7) ? offset : offset - 1;
                blocks[target].bytes[index] = data[inputOffset];
                inputOffset++;
            }
        }
        // Leftover input is rejected, while input that runs short fails earlier with an array
        // index exception.
        if (inputOffset == data.length) {
            return blocks;
        }
        throw new IllegalArgumentException();
    }

    byte[] getBytes() {
        return this.bytes;
    }

    int getCount() {
        return this.count;
    }
}
