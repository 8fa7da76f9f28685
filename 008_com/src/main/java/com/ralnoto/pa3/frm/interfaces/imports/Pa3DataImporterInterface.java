package com.ralnoto.pa3.frm.interfaces.imports;

import com.ralnoto.pa3.frm.interfaces.database.Pa3LogSessionWriterInterface;

import java.io.InputStream;

/**
 * Интерфейс для модулей импорта данных.
 */
public interface Pa3DataImporterInterface
{
    /**
     * Метод для начала процесса импорта.
     * <p>Этот метод может выбрасывать исключения в случаях, когда лог-файла по указанному пути не существует или не доступен
     * для чтения, или введен поврежденный или не поддерживаемый файл, или любая другая ошибка ввода-вывода происходит
     * во время импорта, которые не позволяют процессу импорта продолжать.
     *
     * @param aSink Module для вставки компонентов журнала в журнальную сессию.
     *              <p>Модуль несет ответственность за выполнения команды из методов
     *              <i>dataImporterProgressNotify()</i> и <i>dataImporterImportCompleted()</i>
     * @param aStream {@link java.io.InputStream} для чтения.
     *                <p>Этот интерфейс не предполагает, каким образом входящий поток данных используется для
     * конкретной реализации. Прочитанные данные передаются в Pa3LogSessionWriterInterface.
     */
    void startImport(Pa3LogSessionWriterInterface aSink, InputStream aStream);

    /**
     * Метод для освобождения ресурсов, используемых данным импортером, а также любых ресурсов, выделенных
     * из ранее вызова {@linkplain Pa3DataImporterInterface#startImport} метода импортера.
     */
    void releaseDataImporter();
}
