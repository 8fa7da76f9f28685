package com.ralnoto.pa3.frm.interfaces.modules;

import com.ralnoto.pa3.frm.interfaces.imports.Pa3DataImporterInterface;
import com.ralnoto.pa3.frm.models.Pa3Version;

/**
 * Интерфейс for modules для чтения данных из письменной формы в хранилище данных. Этот интерфейс расширяет {@link Pa3ModuleInterface} интерфейс,
 * так и реализация интерфейса может реализовывать этот интерфейс, но не должна реализовывать {@link Pa3ModuleInterface} интерфейс.
 */
public interface Pa3DataImportModuleInterface extends Pa3ModuleInterface
{
    /**
     * Метод создания импортера данных. При этом могут возникнуть ошибки при попытке чтения; все такие ошибки должны быть сообщены
     * через {@link com.ralnoto.pa3.frm.interfaces.imports.Pa3DataImportManagerInterface Pa3DataImportManagerInterface} интерфейс.
     * <p> Этот метод будет вызываться из фонового потока.
     *
     * @param aVersion Версия импортера.
     * @return Созданный импортер.
     */
    Pa3DataImporterInterface createDataImporter(Pa3Version aVersion);

    /**
     * Метод возвращает версию данных.
     *
     * @return Версия
     */
    Pa3Version getVersion();

    /**
     * Метод получения имени о лог-файле который используется для импорта.
     *
     * @return Имя
     */
    @Override
    String getName();

    /**
     * Проверьте, есть ли информация о декодере, связанном с этим журналом,
     * в значение null возвращается, если декодер не писался в лог-файле
     *
     * @return Строка кодировки
     */
    String getCoding();
}
