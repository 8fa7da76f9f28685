package com.ralnoto.pa3.frm.interfaces.modules;

import com.ralnoto.pa3.frm.interfaces.views.Pa3RelatedDataViewInterface;

/**
 * Интерфейс для модулей родственных данных для просмотра.
 * <p>
 * Этот интерфейс расширяет {@link Pa3DataViewModuleInterface} интерфейс, поэтому реализация должна реализовать только этот интерфейс.
 */
public interface Pa3RelatedDataViewModuleInterface extends Pa3DataViewModuleInterface
{
    /**
     * Создаёт вид родственных данных.
     *
     * @param aId идентификатор вида
     * @return созданный вид родственных данных.
     * @throws java.lang.RuntimeException если вид не может быть создан.
     */
    Pa3RelatedDataViewInterface createRelatedDataView(String aId) throws RuntimeException;
}
