package com.ralnoto.pa3.frm.interfaces.imports;

import com.ralnoto.pa3.frm.core.Pa3DataImportModuleAbstract;
import com.ralnoto.pa3.frm.interfaces.decoders.Pa3DecoderManagerInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DataImportModuleInterface;

/**
 * Интерфейс для менеджера импортеров данных.
 * Он предоставляет контракт для того, чтобы уведомить о результатах импорта.
 * Результаты импорта могут относиться к аппаратным проблемам, неизвестным или поврежденным файлам и ошибкам импорта.
 * Обратный вызов также указывает, был ли импорт завершен успешно, или на сколько произошла ошибка.
 */
public interface Pa3DataImportManagerInterface
{
    /**
     * Уведомление об успешном или ошибочном завершении импорта.
     *
     * @param aError Код ошибки импорта.
     */
    void dataImporterImportCompleted(Pa3DataImportModuleAbstract.LOG_IMPORT_ERROR aError);

    /**
     * Уведомление о производительности в импортере данных.
     *
     * @param aImportModule Импортёр
     * @param aProcessed Выполнено
     * @param aTotal Всего
     */
    void dataImporterProgressNotify(Pa3DataImportModuleInterface aImportModule, int aProcessed,int aTotal);

    /**
     * Предоставление менеджера декодеров, который использует импортер данных для декодирования
     * закодированных блоков лог-файл данных.
     *
     * @return экземпляр (реализации) Pa3DecoderManagerInterface. Декодеры не должны предоставлять
     * для декодирования пакета данных из лога. ожидается, что этот менеджер будет способен вернуть
     * декодер для всех журналов кодировок и эта версия, которая похожа на версию хост-приложения.
     */
    Pa3DecoderManagerInterface getDecoderManager();
}
