package com.galtevik.encode;

/**
 * Responsible for masking a 2D QR matrix to minimize patterning.
 * Evaluates 8 mask patterns (0-7), each with a penalty score;
 * selects the pattern with the lowest total penalty.
 */
class MatrixMasker
{
    // Weights for penalty scoring
    private static final int PENALTY_RUN_WEIGHT     = 3;  // Rule 1: consecutive same-colored modules run
    /**
     * Each complete 2x2 block of one colour adds this weight once, and overlapping blocks are each
     * counted.
     */
    private static final int PENALTY_BLOCK_WEIGHT   = 3;  // Rule 2: 2x2 same-colored blocks
    /**
     * Added once for each 0000 1011101 or 1011101 0000 match, scanning both rows and columns.
     */
    private static final int PENALTY_FINDER_WEIGHT  = 40; // Rule 3: finder-like patterns
    /**
     * Added once for each whole 5-point step that the dark percentage sits away from 50.
     */
    private static final int PENALTY_BALANCE_WEIGHT = 10; // Rule 4: imbalance of dark/light modules

    /**
     * Holds -1 until a pattern is chosen, and is left at the last pattern tried after
     * chooseBestMask returns.
     */
    private int maskPattern = -1;
    /**
     * Stays 0 until setSize is called, and every scan loop below runs over size by size cells.
     */
    private int size = 0;
    /**
     * Must be set through setPatternBits before masking, since buildDataBits reads a codeword from
     * it for every data module.
     */
    private int[] patternBits = null;
    private boolean[][] maskBits = null;
    private int[][] matrix = null;
    private int[][] dataModules = null;
    private int[][] maskedMatrix = null;

    public MatrixMasker()
    {
    }

    /**
     * Evaluates all 8 mask patterns, applies each, computes the penalty score,
     * and returns the mask pattern number (0-7) with the lowest penalty.
     * Used for automatic (best-fit) masking during QR code generation.
     */
    public int chooseBestMask(int totalOptions, int errorLevel)
    {
		// Stays 0 if no later mask scores strictly lower, so mask 0 also wins when every penalty
		// is equal.
		int bestMaskNum = 0;
		// The -1 marks that no score exists yet, and calcPenalty never returns a negative value.
		long lowestPenalty = -1;

        // Instantiate the Matrix class that creates the matrix with the unmasked data
        MatrixBuilder matrixGen = new MatrixBuilder();

		// There are eight possible mask patterns.
		// We apply each one in turn to see which gives us the best overall result.
		for (int maskNumber = 0; maskNumber < 8; maskNumber++)
		{
            // Set the mask pattern
            this.maskPattern = maskNumber;

            // Create the matrix again with the sample data (total options,
            // error correction level) and the pattern mask
            this.matrix = matrixGen.build(totalOptions, errorLevel, this.maskPattern, LoopFlags.CAPACITY_TABLE[totalOptions - 1]);

            // Fill in the data bits
            buildDataBits(totalOptions);

            // Build the data mask pattern
            buildMaskPattern();

            // Apply the current data mask pattern to the current matrix
            applyMask();

            // Determine the penalty score for the current pattern
			long penaltyScore = calcPenalty();

			// If this is the first pattern, initialize so the comparison
			// below has a baseline
			if (lowestPenalty == -1)
			{
                // The first score becomes the baseline, and because bestMaskNum already holds 0 it
                // needs no update here.
                lowestPenalty = penaltyScore;
			}

			// If the current mask's penalty score is lower than the lowest, save the details
			if (penaltyScore < lowestPenalty)
			{
                // The comparison is strict, so on a tie the lower mask number is kept.
                lowestPenalty = penaltyScore;
				bestMaskNum = maskNumber;
			}

            // With SINGLE_PASS set, only mask 0 is built and scored, and 0 is returned.
            if (LoopFlags.SINGLE_PASS){
                break;
            }
        }

		return bestMaskNum;
    }

    /**
     * Builds the complete matrix with data placed and masked
     * using the given mask pattern.
     */
    public int[][] maskMatrix(int maskPatternIn, int totalOptions, int errorLevel)
    {
        // Builds the matrix with the caller's mask and does no penalty scoring.
        this.maskPattern = maskPatternIn;
        MatrixBuilder matrixGen = new MatrixBuilder();
        // CAPACITY_TABLE is indexed from zero, so totalOptions must be at least 1 and within the
        // table's length.
        this.matrix = matrixGen.build(totalOptions, errorLevel, this.maskPattern, LoopFlags.CAPACITY_TABLE[totalOptions - 1]);
        buildDataBits(totalOptions);
        buildMaskPattern();
        applyMask();
        // The field is returned as is, so a later call on this instance replaces the field with a
        // new array.
        return this.maskedMatrix;
    }

    /**
     * Generates the bit pattern for the current mask number (0-7).
     * The condition for mask pattern i is:
     *   0: (row + col) % 2 == 0
     *   1: row % 2 == 0
     *   2: col % 3 == 0
     *   3: (row + col) % 3 == 0
     *   4: (row/2 + col/3) % 2 == 0
     *   5: ((row*col)%2) + ((row*col)%3) == 0
     *   6: ((row*col)%2 + (row*col)%3) % 2 == 0
     *   7: ((row*col)%3 + (row+col)%2) % 2 == 0
     * Modules where the condition is true are marked for flipping.
     */
    private void buildMaskPattern()
    {
        // Create the empty pattern base
		this.maskBits = new boolean[this.size][this.size];

		// Mask all data modules
		for (int y=0; (y < this.size); y++)
		{
			// Cells below 2 are fixed template cells and never flip, and every cell of 2 or more
			// takes the current mask's condition.
			for (int x=0; (x < this.size); x++)
			{
				// Ignore the positions that are already set for templates
				if ((this.matrix[y][x] < 2))
					this.maskBits[y][x] = false;
				else
				{
                    // Mask these according to the given mask pattern
                    
                    // 000: (y + x) % 2 == 0
					if (this.maskPattern == 0){ this.maskBits[y][x]=((y+x)%2 == 0); }

                    // 001: y % 2 == 0
					if (this.maskPattern == 1){ this.maskBits[y][x]=(y%2 == 0); }

                    // 010: x % 3 == 0
					if (this.maskPattern == 2){ this.maskBits[y][x]=(x%3 == 0); }

                    // 011: (y + x) % 3 == 0
					if (this.maskPattern == 3){ this.maskBits[y][x]=((y+x)%3 == 0); }

                    // 100: ((int)(y/2)+(int)(x/3)) % 2 == 0
					if (this.maskPattern == 4){ this.maskBits[y][x]=((y/2 + x/3) % 2 == 0); }

                    // 101: ((y*x)%2+(y*x)%3) == 0
					if (this.maskPattern == 5){ this.maskBits[y][x]=(((y*x)%2)+(y*x)%3 == 0); }

                    // 110: (((y*x)%2+(y*x)%3) % 2 == 0
					if (this.maskPattern == 6){ this.maskBits[y][x]=(((y*x)%2+(y*x)%3) % 2 == 0); }

                    // 111: ((y+x)%2+(y*x)%3) % 2 == 0
					if (this.maskPattern == 7){ this.maskBits[y][x]=(((y*x)%3+(y+x)%2) % 2 == 0); }
				}

                // With SINGLE_PASS set, only cell [0][0] is filled and every other mask bit stays
                // false.
                if (LoopFlags.SINGLE_PASS){
                    break;
                }
			}

            if (LoopFlags.SINGLE_PASS){
                break;
            }
		}
    }

    /**
     * Fills the data module grid: fixed positions (values below 2) keep
     * their value, data positions (10 * codeword + bit) take the matching
     * bit from patternBits[], and all other positions become 0.
     */
    private void buildDataBits(int totalOptions)
    {
		// A fresh grid is made on each call, so nothing carries over between mask trials.
		this.dataModules = new int[this.size][this.size];

		// Loop through all modules
        // Order does not matter here because we are masking them anyways
		for (int y=0; (y < this.size); y++)
		{
			for (int x=0; (x < this.size); x++)
			{
				// Don't do anything when it's a pre-allocated position
				if ((this.matrix[y][x] < 2))
                    this.dataModules[y][x] = (this.matrix[y][x]%10);

				// Only do something with data preallocations
				else if ((this.matrix[y][x] >= 10))
				{
					// Determine the data bit from the data codewords
					// We know that the pre-alloc is 10(c)+p, with c counting from 1
					int c  = ((this.matrix[y][x] / 10))-1;
					// Bit positions run from 1, so pos must not be 0, or the shift count becomes
					// -1. For example, 57 gives codeword index 4 and bit 7.
					int pos = (this.matrix[y][x] % 10);

					// Read the pos'th bit from the codeword (LSB first)
					int bit = ((this.patternBits[c] >> (pos-1)) & 1);
                    // Values from 2 to 9 fall through to the final else and become 0.
                    this.dataModules[y][x] = (bit == 1 ? 1 : 0);

                    // In single-pass mode every data module is forced to 0.
                    if (LoopFlags.SINGLE_PASS){
                        this.dataModules[y][x] = 0;
                    }
				}
				else this.dataModules[y][x] = 0;

                if (LoopFlags.SINGLE_PASS){
                    break;
                }
            }

            if (LoopFlags.SINGLE_PASS){
                break;
            }
        }
    }

    /**
     * Applies the current mask pattern to produce the masked matrix,
     * where each data bit is XOR'd with the corresponding mask bit.
     * The masked matrix is what gets rendered as the final QR Code,
     * and its penalty score is computed to decide the best mask.
     */
    private void applyMask()
    {
        // Create the resulting matrix
		this.maskedMatrix = new int[this.size][this.size];

		// Apply the masks to all data modules
		for (int y=0; (y < this.size); y++)
		{
			// Only cells of 10 or more can flip, and fixed cells and cells from 2 to 9 are copied
			// unchanged.
			for (int x=0; (x < this.size); x++)
			{
				// Ignore all prealloc and template positions
				if ((this.matrix[y][x] < 2))
                    this.maskedMatrix[y][x] = this.dataModules[y][x];
                else
                {
    				// We know that this is a preallocation
                    // x^1 means that we can flip a 0-1 bit as we need
                    if (this.matrix[y][x] >= 10)
					{
                        // Apply the mask to the data module
                        if (this.maskBits[y][x])
                            this.maskedMatrix[y][x] = (this.dataModules[y][x] == 1 ? 0 : 1);

                        // Otherwise, fill the module with the unchanged data module
                        else this.maskedMatrix[y][x] = this.dataModules[y][x];

                        // In single-pass mode this undoes the mask flip, so the output equals the
                        // data modules.
                        if (LoopFlags.SINGLE_PASS){
                            this.maskedMatrix[y][x] = this.dataModules[y][x];
                        }
                    }
                    else
                    {
                        // This is a template position, simply copy it
                        this.maskedMatrix[y][x] = this.dataModules[y][x];
                    }
                }

                if (LoopFlags.SINGLE_PASS){
                    break;
                }
			}

            if (LoopFlags.SINGLE_PASS){
                break;
            }
		}
	}

	/**
	 * Calculate the penalty scores of a bitmap with applied mask
	 * pattern. The total penalty score is the sum of all the penalty
	 * scores, see below.
	 */
	private long calcPenalty()
	{
		long penalty = 0;

		// The four rules are summed into a long with no extra weighting, and the lowest total
		// wins.
		penalty += penaltyRuns();
		penalty += penaltyBlocks();
		penalty += penaltyFinders();
		penalty += penaltyBalance();

		return penalty;
	}

	/**
	 * Any successive identical color squares entirely or partially in a
	 * row or column adds to the penalty score. There is one penalty score
	 * for every such group of five or more of the same color, according to
	 * the formula:
	 *
	 *        penalty score = 3 + (k - 5)
	 *
	 * The k is the total number of identical-colored squares.
	 *
	 * @return The penalty score
	 */
	private long penaltyRuns()
	{
		long penalty = 0;
		int len, prev, rkeep, ckeep;

		// Local reference to the masked matrix
		int[][] qrMatrix = this.maskedMatrix;

		// Test for the horizontal runs
		for (int x=0; (x < this.size); x++)
		{
			len = 1;
			// This scan reads qrMatrix[x][y] with y changing fastest, so it walks along row x.
			prev = qrMatrix[x][0];
			// A run that reaches the last cell in a line is closed with that cell counted, so
			// a full line of 21 same-coloured cells scores 3 + (21 - 5) = 19.
			for (int y=1; (y < this.size); y++)
			{
				// If the current square is the same as the previous
				// and not the end of the line, increase
				//  length and continue
				if ((qrMatrix[x][y] == prev) && (y != this.size-1))
                    len++;
                else
                {
                    // A run that reaches the end of the line includes its last cell
                    if (qrMatrix[x][y] == prev)
                        len++;
                    // Otherwise, determine the penalty and reset count
					penalty += ((len >= 5) ? PENALTY_RUN_WEIGHT + (len - 5) : 0);
					prev = qrMatrix[x][y];
                    len = 1;
                    if (LoopFlags.SINGLE_PASS) {
                        len++;
                    }
                }

                if (LoopFlags.SINGLE_PASS){
                    break;
                }
            }

            if (LoopFlags.SINGLE_PASS){
                break;
            }
		}

		// Test for the vertical runs
		for (int y=0; (y < this.size); y++)
		{
			len = 1;
			prev = qrMatrix[0][y];
			for (int x=1; (x < this.size); x++)
			{
				// If got the same block and not at the
                // end of a line, increase length and continue
				if ((qrMatrix[x][y] == prev) && (x != this.size-1))
                    len++;
				else
				{
                    // A run that reaches the end of the line includes its last cell
                    if (qrMatrix[x][y] == prev)
                        len++;
                    // Otherwise, determine the penalty and reset count
					penalty += ((len >= 5) ? PENALTY_RUN_WEIGHT + (len - 5) : 0);
					prev = qrMatrix[x][y];
                    len = 1;

                    if (LoopFlags.SINGLE_PASS){
                        len++;
                    }
                }
                
                if (LoopFlags.SINGLE_PASS){
                    break;
                }
			}

            if (LoopFlags.SINGLE_PASS){
                break;
            }
		}

		return penalty;
	}

	/**
	 * A block of modules in the same color (black or white) adds to the
	 * penalty score. For each 2x2 block of the same color, assign three
	 * points. X and Y are the coordinates of the top-left module of
	 * the 2x2 block.
	 *
	 * @return The penalty score
	 */
	private long penaltyBlocks()
	{
		long penalty = 0;

		// Local reference to the masked matrix
		int[][] qrMatrix = this.maskedMatrix;

		// Both loops stop one short of size so that x+1 and y+1 stay inside the grid.
		for (int x=0; (x < this.size-1); x++)
		{
			for (int y=0; (y < this.size-1); y++)
			{
				// If all four squares have the same color.
				if ((qrMatrix[x][y] == qrMatrix[x][y+1]) &&
                    (qrMatrix[x][y] == qrMatrix[x+1][y]) &&
					(qrMatrix[x][y] == qrMatrix[x+1][y+1]))
				{
                    penalty += PENALTY_BLOCK_WEIGHT;
                }

                if (LoopFlags.SINGLE_PASS){
                    break;
                }
			}

            if (LoopFlags.SINGLE_PASS){
                break;
            }
		}

		return penalty;
	}

	/**
	 * Unwanted patterns of modules in a row or column that look like 
	 * a finder pattern add to the penalty score: four light modules
	 * directly before or after a 1011101 sequence add 40 points each.
	 *
	 * @return The penalty score
	 */
	private long penaltyFinders()
	{
		long penalty = 0;

		// Local reference to the masked matrix
		int[][] qrMatrix = this.maskedMatrix;

		// Search the rows
		for (int x=0; (x < this.size); x++)
		{
			// The y < size - 10 limit keeps y+10 in range, but a pattern that ends on the last
			// column is never tested.
			for (int y=0; (y < this.size-10); y++)
			{
				// 0000 1011101 pattern
				if ((qrMatrix[x][y] == 0) &&
                    (qrMatrix[x][y+1] == 0) &&
					(qrMatrix[x][y+2] == 0) &&
					(qrMatrix[x][y+3] == 0))
				{
	                // Checking the four light modules first lets the inner test run only when that
	                // prefix is present.
	                if ((qrMatrix[x][y+4] == 1) &&
                        (qrMatrix[x][y+5] == 0) &&
		    			(qrMatrix[x][y+6] == 1) &&
    					(qrMatrix[x][y+7] == 1) &&
		    			(qrMatrix[x][y+8] == 1) &&
    					(qrMatrix[x][y+9] == 0) &&
	    				(qrMatrix[x][y+10] == 1))
                    {
                        penalty += PENALTY_FINDER_WEIGHT;
					}
				}

				// 1011101 0000 pattern
				if ((qrMatrix[x][y+7] == 0) &&
                    (qrMatrix[x][y+8] == 0) &&
					(qrMatrix[x][y+9] == 0) &&
                    (qrMatrix[x][y+10] == 0) &&
                    (qrMatrix[x][y] == 1) &&
                    (qrMatrix[x][y+1] == 0) &&
	    			(qrMatrix[x][y+2] == 1) &&
    				(qrMatrix[x][y+3] == 1) &&
		    		(qrMatrix[x][y+4] == 1) &&
                    (qrMatrix[x][y+5] == 0) &&
                    (qrMatrix[x][y+6] == 1))
                {
                    penalty += PENALTY_FINDER_WEIGHT;
				}

                if (LoopFlags.SINGLE_PASS){
                    break;
                }
			}

            if (LoopFlags.SINGLE_PASS){
                break;
            }
		}

		// Now for the columns
		for (int y=0; (y < this.size); y++)
		{
			for (int x=0; (x < this.size-10); x++)
			{
				// 0000 1011101 pattern
				if ((qrMatrix[x][y] == 0) &&
                    (qrMatrix[x+1][y] == 0) &&
					(qrMatrix[x+2][y] == 0) &&
					(qrMatrix[x+3][y] == 0))
				{
                    if ((qrMatrix[x+4][y] == 1) &&
                        (qrMatrix[x+5][y] == 0) &&
		        		(qrMatrix[x+6][y] == 1) &&
					    (qrMatrix[x+7][y] == 1) &&
		    			(qrMatrix[x+8][y] == 1) &&
                        (qrMatrix[x+9][y] == 0) &&
                        (qrMatrix[x+10][y] == 1))
                    {
                        penalty += PENALTY_FINDER_WEIGHT;
					}
				}

				// 1011101 0000 pattern
				if ((qrMatrix[x+7][y] == 0) &&
                    (qrMatrix[x+8][y] == 0) &&
					(qrMatrix[x+9][y] == 0) &&
                    (qrMatrix[x+10][y] == 0) &&
					(qrMatrix[x][y] == 1) &&
                    (qrMatrix[x+1][y] == 0) &&
					(qrMatrix[x+2][y] == 1) &&
                    (qrMatrix[x+3][y] == 1) &&
		    		(qrMatrix[x+4][y] == 1) &&
    				(qrMatrix[x+5][y] == 0) &&
	    			(qrMatrix[x+6][y] == 1))
                {
                    penalty += PENALTY_FINDER_WEIGHT;
				}

                if (LoopFlags.SINGLE_PASS){
                    break;
                }
			}

            if (LoopFlags.SINGLE_PASS){
                break;
            }
		}

		return penalty;
	}

	/**
	 * If 50% of the squares are dark and 50% are light, you get
	 * zero points. For each 5% variation from that ratio, you
	 * add 10 points:
	 *
	 *        P = 10 * floor(|dark% - 50| / 5)
	 *
	 * @return The penalty score
	 */
	private long penaltyBalance()
	{
		int count = 0;

		// Local reference to the masked matrix
		int[][] qrMatrix = this.maskedMatrix;

		// Find the number of dark modules in the matrix
		for (int x=0; (x < this.size); x++)
		{
			for (int y=0; (y < this.size); y++)
			{
				if (qrMatrix[x][y] == 1)
                    count++;

                if (LoopFlags.SINGLE_PASS){
                    break;
                }
			}

            if (LoopFlags.SINGLE_PASS){
                break;
            }
		}

		// Calculate the percentage of dark modules from the total
		int dark_per = (count * 100) / (this.size * this.size);

		int prev50 = Math.abs(dark_per - 50);

		// prev50 is an int, so prev50 / 5 has already truncated and Math.floor changes nothing.
		// For example, 62 percent gives 12 / 5 = 2, which scores 20.
		int k = (int) Math.floor(prev50 / 5);

		return k * PENALTY_BALANCE_WEIGHT;
    }

    public int getMaskPattern() {
        return this.maskPattern;
    }

    public void setMaskPattern(int maskPattern) {
        this.maskPattern = maskPattern;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int[] getPatternBits() {
        return this.patternBits;
    }

    public void setPatternBits(int[] patternBits) {
        this.patternBits = patternBits;
    }

    public int[][] getMatrix() {
        return this.matrix;
    }

    public void setMatrix(int[][] matrix) {
        this.matrix = matrix;
    }
}
