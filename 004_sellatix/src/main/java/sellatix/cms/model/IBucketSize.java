package sellatix.cms.model;

/**
 * Burst bucket sizes of an SVLAN profile. The lowest value is no valid size (SVlanProfile accepts
 * lowest+1 .. highest, and the profile pane leaves it out of its choices); the screens show the
 * part of the name after "BUCKET_SIZE_".
 */
public interface IBucketSize {
    int BUCKET_SIZE_NONE = 0;
    int BUCKET_SIZE_4K = 1;
    int BUCKET_SIZE_8K = 2;
    int BUCKET_SIZE_16K = 3;
    int BUCKET_SIZE_32K = 4;
    int BUCKET_SIZE_64K = 5;
    int BUCKET_SIZE_128K = 6;
    int BUCKET_SIZE_256K = 7;
    int BUCKET_SIZE_512K = 8;
    int BUCKET_SIZE_1M = 9;
    int BUCKET_SIZE_2M = 10;
    int BUCKET_SIZE_4M = 11;
    int BUCKET_SIZE_8M = 12;
    int BUCKET_SIZE_16M = 13;
}
