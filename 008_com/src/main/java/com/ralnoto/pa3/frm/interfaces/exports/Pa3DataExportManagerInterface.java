package com.ralnoto.pa3.frm.interfaces.exports;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;

/**
 * Интерфейс для менеджера экспортеров данных. Он предоставляет контракт для того, чтобы уведомить о результатах экспорта.
 * Результаты экспорта могут относиться к аппаратным проблемам, неизвестным или поврежденным файлам и ошибкам экспорта.
 * Обратный вызов также указывает, был ли экспорт завершен успешно, или на сколько произошла ошибка.
 */
public interface Pa3DataExportManagerInterface
{
    /**
     * Уведомление о результате экспорта.
     *
     * @param aError Код ошибки экспорта.
     */
    void dataExporterExportComplete(Pa3Constants.PA3_LOG_EXPORT_ERROR aError);
}
