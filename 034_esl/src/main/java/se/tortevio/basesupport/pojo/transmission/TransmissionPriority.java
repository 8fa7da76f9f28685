package se.tortevio.basesupport.pojo.transmission;

public enum TransmissionPriority {
    NeverTransmit, Low, Normal, High
}
