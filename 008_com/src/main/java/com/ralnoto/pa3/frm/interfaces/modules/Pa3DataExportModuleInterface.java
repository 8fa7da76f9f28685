package com.ralnoto.pa3.frm.interfaces.modules;

import com.ralnoto.pa3.frm.interfaces.exports.Pa3DataExportManagerInterface;
import com.ralnoto.pa3.frm.interfaces.exports.Pa3DataExporterInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;

import java.util.List;

/**
 * Интерфейс для модулей для экспорта источников данных в новый лог-файл. Этот интерфейс расширяет
 * интерфейс {@link Pa3ModuleInterface}, поэтому реализация может реализовывать только этот интерфейс, и не должна
 * реализовывать {@link Pa3ModuleInterface} интерфейс.
 */
public interface Pa3DataExportModuleInterface extends Pa3ModuleInterface
{
    /**
     * Возвращает экземпляр экспортера, который можно использовать для экспорта данных.
     *
     * @param aExporterName Имя экспортера
     * @param aManager Менеджер интерфейса уведомления
     * @return экземпляр экспортера, который можно использовать для экспорта данных
     */
    Pa3DataExporterInterface createDataExporter(String aExporterName, Pa3DataExportManagerInterface aManager);

    /**
     * Система использует метод для определения, есть ли данные, зарегистрированные в указанном наборе дескрипторов.
     * <p>Если {@code true} то наличие уникальных дескрипторов в указанном списке, которые могут быть
     * перечислены с помощью данного модуля. Если {@code false}, то нет уникальных дескрипторов в определенном списке, которые
     * могут быть перечислены.
     * <p>Этот метод может быть вызван из фонового потока.
     *
     * @param aKeyDescriptors Список дескрипторов для поиска объектов в хранилище.
     * @param aCoding Кодировки
     * @return Если {@code true} значит соответстует, в противном случае {@code false}
     */
    boolean isCompatible(List<Pa3KeyDescriptor> aKeyDescriptors, String aCoding);
}
