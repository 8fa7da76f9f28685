package se.tortevio.esl.image.impl;

import java.awt.image.BufferedImage;
import java.util.Map;

import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslConfigurationErrorException;
import se.tortevio.pricerlabel.driver.SegmentFieldName;

/** Images of segment labels showing given segments. */
public interface EslImage {
    /** The device image with the listed segment numbers lit. */
    BufferedImage getSegmentImage(DeviceCapabilities type, Iterable<Integer> segments) throws EslConfigurationErrorException;

    /** Field names with the segment numbers that belong to them. */
    Map<SegmentFieldName, java.util.List<Integer>> getFieldSegments(DeviceCapabilities type);
}
