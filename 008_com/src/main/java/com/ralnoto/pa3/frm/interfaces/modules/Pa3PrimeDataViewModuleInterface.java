package com.ralnoto.pa3.frm.interfaces.modules;

import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;

import java.util.List;

/**
 * Pa3PrimeDataViewModuleInterface используется для модулей, создающих <b>главный вид</b> PDE.
 */
public interface Pa3PrimeDataViewModuleInterface extends Pa3DataViewModuleInterface
{
    /**
     * Returns the list of acceptable data sources for this data view.
     *
     * @return the data source acceptable list
     */
    List<Pa3KeyDescriptor> getKeyDescriptors();

    /**
     * This method creates a prime data view with the given ID.
     *
     * @param aId the data view ID
     * @return the prime data view
     * @throws java.lang.RuntimeException RuntimeException if the data view cannot be created.
     */
    Pa3PrimeDataViewInterface createDataView(String aId) throws RuntimeException;

    /**
     * Создание основного вида.
     *
     * @return новый вид
     */
    Pa3PrimeDataViewInterface createDataView() throws RuntimeException;

    /**
     * Checks whether the data is available for this prime data view.
     *
     * @param aKeyDescriptors the list of unique descriptors to lookup objects within the storage
     * @return {@code true} if the data is available
     */
    boolean isDataAvailable(List<Pa3KeyDescriptor> aKeyDescriptors);

    /**
     * Эта функция обнуляет предыдущее значение для доступа к информации.
     */
    void clearDataAvailableStatus();

    /**
     * Sets the current status enabled value for this prime data view.
     *
     * @param aEnabled the enabled true/false value for this prime data view
     */
    void setEnabled(boolean aEnabled);

    /**
     * Gets the current status enabled value for this prime data view.
     *
     * @return Если {@code true}, значит включен, в противном случае {@code false}
     */
    boolean isEnabled();
}
