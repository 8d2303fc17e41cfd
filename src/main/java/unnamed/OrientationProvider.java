package unnamed;

/**
 * Supplies an orientation on demand; YUVPreviewDataProducer polls it after each processed frame.
 */
public interface OrientationProvider {
    int getOrientation();
}
