package com.ralnoto.pa3.frm.interfaces.exports;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataAccessSessionInterface;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;

/**
 * Интерфейс для модулей экспорта данных.
 */
public interface Pa3DataExporterInterface
{
    /**
     * Метод для начала процесса экспорта. Он может выбрасывать исключения в случаях, когда файлы назначения не доступны для записи,
     * или указанный файл или формат не поддерживаются импортером, или файлы в формате назначения поврежден и может быть
     * удален, или любая другая ошибка ввода-вывода происходит во время экспорта, которые не позволяют процессу экспорта
     * продолжать.
     *
     * @param aFilter Фильтры.
     * @param aSession Сессия.
     * @return Статус выполнения задания.
     */
    Pa3Constants.PA3_STATUS startExportData(Pa3FilterExpression aFilter, Pa3DataAccessSessionInterface aSession);

    /**
     * Метод для отмены текущей задачи экспорта. Метод должен безопасно остановить экспорт и очистить все соответствующие
     * ресурсы.
     */
    void cancelExport();
}
