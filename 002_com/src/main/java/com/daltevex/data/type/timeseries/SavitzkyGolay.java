package com.daltevex.data.type.timeseries;

public class SavitzkyGolay {

    /**
     * Computes Savitzky-Golay coefficients into y using 1-based indexing, so y needs npts+1 slots.
     * left/right are the window sides, m the polynomial order, ld the derivative order.
     */
    public static void filter(float[] y, int npts, int left, int right, int ld, int m) {

        // Bad arguments are only reported; computation continues regardless.
        if (npts < (left+right+1) || left < 0 || right < 0 || ld > m || left+right < m) {
            System.err.println("bad args in savgol");
        }

        int[] indx = new int [m+2];
        float[][] a = new float[m+2][m+2];
        float[] b = new float[m+2];

        /* Set up the normal equations of the desired least-squares fit */
        for (int i = 0 ; i <= (m << 1) ; i++) {

            // Sum of k^i over the window k = -left..right; the k = 0 term contributes only for i =
            // 0.
            float sum = i != 0 ? 0.0f : 1.0f;
            for (int j=1; j<=right; j++) {
                sum += Math.pow(j, i);
            }

            for (int j=1; j<=left; j++) {
                sum += Math.pow(-j, i);
            }
            
            // Fills every cell whose two 1-based indices sum to i+2, giving the (m+1)x(m+1) Hankel
            // matrix of power sums.
            int min = Math.min(i, 2*m-i);
            
            for(int j=-min; j<=min; j+=2) {
                a[1+((i+j) >> 1)][1+((i-j) >> 1)] = sum;
            }
        }

        /* Solve them: LU decomposition */
        luDecompose(a, m+1, indx);

        /* Right-hand side vector is unit vector, depending on which derivative we want */
        for (int j=1;j<=m+1;j++) {
            b[j]=0.0f;
        }
        // Selecting row ld of the inverse yields coefficients for the ld-th derivative; with ld 0,
        // the smoothed value.
        b[ld+1]=1.0f;

        /* Backsubstitute for coeffs: */
        luSolve(a, m+1, indx, b);

        for (int i = 1; i <= npts; i++) {
            y[i] = 0.0f; /* Zero the output array (it may be bigger than number of coeffs). */
        }

        /* Each Savitzky-Golay coefficient is the dot product of powers of an integer with the inverse matrix row. */
        for (int k=-left; k <= right; k++) {
            
            float sum = b[1];
            float fac = 1.0f;

            for (int mm=1; mm<=m; mm++) {
                sum += b[mm+1]*(fac*=k);
            }

            /* Store in wrap-around order. */
            y[1+((npts-k) % npts)] = sum;
        }
    }

    /**
     * In-place Crout LU decomposition with partial pivoting on 1-based arrays; returns +1 or -1
     * for the parity of row swaps.
     */
    private static float luDecompose(float a[][], int n, int indx[]) {

        int imax = 0;

        float d, dum, sum, big, temp;
        /* vv stores the implicit scaling of each row. */
        float[] vv = new float[n+2];

        d = 1.0f;

        /* Loop over rows to get the implicit scaling information. */
        for (int i=1; i <= n; i++) {
            big = 0.0f;
            for (int j=1;j<=n;j++) {
                if ((temp=Math.abs(a[i][j])) > big) {
                    big = temp;
                }
            }
            // Only reported; the scale then becomes infinity.
            if (big == 0.0) {
                System.err.println("Singular matrix in routine ludcmp");
            }

            vv[i] = 1.0f / big; /* Save the scaling. */

        }

        /* This is the loop over columns of Crout's method. */
        for (int j=1;j<=n;j++) {

            for (int i=1;i<j;i++) {
                sum=a[i][j];
                for (int k=1;k<i;k++) {
                    sum -= a[i][k]*a[k][j];
                }
                a[i][j] = sum;
            }

            /* Initialize for the search for largest pivot element. */
            big=0.0f;

            for (int i=j;i<=n;i++) {

                sum=a[i][j];
                for (int k=1;k<j;k++) {
                    sum -= a[i][k]*a[k][j];
                }

                a[i][j]=sum;
                // Pivot chosen by magnitude relative to each row's largest element, so row scaling
                // does not bias the choice.
                if ( (dum=vv[i]*Math.abs(sum)) >= big) {

                    /* Is the figure of merit for the pivot better than the best so far? */
                    big=dum;
                    imax=i;

                }
            }

            /* Do we need to interchange rows? */
            if (j != imax) {
                /*  Yes, do so... */
                for (int k=1;k<=n;k++) {
                    dum = a[imax][k];
                    a[imax][k] = a[j][k];
                    a[j][k] = dum;
                }

                /* ...and change the parity of d. */
                d = -d;

                /*  Also interchange the scale factor. */
                vv[imax] = vv[j];
            }

            /* Record the row interchange in indx. */
            indx[j] = imax;

            /* If the pivot element is zero the matrix is singular (at least to the precision of the algorithm).
               For some applications on singular matrices, it is desirable to substitute tiny for zero */
            if (a[j][j] == 0.0) {
                // Replaces a zero pivot so the division below cannot divide by zero.
                a[j][j] = 1.0e-20f;
            }

            /* Now, finally, divide by the pivot element. */

            /* If this is not the last row, ... */
            if (j != n) {

                dum=1.0f/(a[j][j]);

                /* ...then do it. */
                for (int i=j+1;i<=n;i++) {
                    a[i][j] *= dum;
                }
            }

            /* Go back for the next column in the reduction. */
        }

        return d;
    }

    /**
     * Solves using the factors and permutation from luDecompose; b is overwritten with the
     * solution.
     */
    private static void luSolve(float a[][], int n, int indx[], float b[]) {

        float sum;
        int ip, ii = 0;

        /* When ii is set to a positive value, it will become the index of the first nonvanishing element of b.
           We now do the forward substitution.  The only new wrinkle is to unscramble the permutation as we go. */
        for (int i=1; i<=n; i++) {

            // Undoes the row permutation while doing forward substitution.
            ip = indx[i];
            sum = b[ip];
            b[ip] = b[i];
            if (ii != 0) {
                for (int j = ii; j <= i-1; j++) {
                    sum -= a[i][j] * b[j];
                }
            } else if (sum != 0.0f) {
                /* A nonzero element was encountered, so from now on we will have to do the sums in the loop above. */
                ii = i;
            }

            b[i] = sum;
        }

        /* Now we do the backsubstitution */
        for (int i = n; i >= 1; i--) {
            sum = b[i];
            for (int k=i+1; k <= n; k++) {
                sum -= a[i][k] * b[k];
            }

            /* Store a component of the solution vector X. Copy solution on b, and return. */
            b[i] = sum/a[i][i];
        }
    }
}
