/*
 * Supplies the Brazilian Portuguese entries of the treemap application's localized settings as
 * rows of key/value pairs held in one Object array. The suffix has both a language part and a
 * country part, pt and BR, matching the language_COUNTRY form used by java.util.ResourceBundle
 * naming. Unlike the other tables in this package, every visible label, the about texts and the
 * registration messages are given in Portuguese. The non-text rows use the same values as the
 * Italian and Japanese tables: a Boolean startup flag, Integer window coordinates, inherited
 * default width and height, two java.awt.Color logo colors and a look-and-feel name.
 */
package com.daltevex.application.treemap;

import java.awt.Color;

/**
 * Adds the contents table and its accessor on top of TreeMapResource. defaultWidth and
 * defaultHeight are not declared in this class and come from inherited members. This is the only
 * table here with an action.export.label row; the Italian, Japanese and Chinese tables have no row
 * for that key. Like the Italian and Chinese tables, it includes menu.online.label. Each row is a
 * two-cell array, key String first and value second, and added rows need to keep that form so the
 * key stays paired with the right value.
 */
public class TreeMapResource_pt_BR extends TreeMapResource {


    //TreeMapResource_pt_BR
    private final Object[][] contents = {
            {
                    "mainFrame.restoreOnStartup", Boolean.FALSE      }

            ,
            {
                    "mainFrame.x",                 new Integer(-1)
            }                                                        ,
            {
                    "mainFrame.y",                 new Integer(-1)
            }                                                        ,
            {
                    "mainFrame.width",             defaultWidth
            }                                                        ,
            {
                    "mainFrame.height",            defaultHeight
            }                                                        ,
            {
                    "action.about.label",          "Sobre"

            }
            ,
            {
                    "action.antialiasing.label",   "Suavização da Borda"}

            ,
            {
                    "action.cushion.label",        "Degradê"
            }                                   ,
            {
                    "action.exit.label",           "Sair"
            }                                   ,
            {
                    "action.help.label",           "Conteúdo"
            }
            ,
            {
                    "action.open.label",           "Abrir"

            }                                   ,
            {
                    "action.opendirectory.label",  "Abrir Diretório"
            }                                   ,
            {
                    "action.opendatabase.label",   "Abrir Banco de Dados"
            }

            ,
            {
                    "action.reload.label",         "Recarregar"
            }                                   ,
            {
                    "action.save.label",           "Salvar"
            }                                   ,
            {
                    "action.saveas.label",         "Salvar Como"
            }                                   ,
            {
                    "action.export.label",         "Exportar"
            }                                   ,
            {
                    "action.importsettings.label", "Importar Configurações"
            }                                   ,
            {
                    "action.exportsettings.label", "Exportar Configurações"
            }                                   ,
            {
                    "action.preferences.lable",    "Preferências"
            }                                   ,
            {
                    "action.print.label",          "Imprimir"
            }                                   ,
            {
                    "action.copy.label",           "Copiar para Área de Transferência"
            }                                   ,
            {
                    "action.update.label",         "Verificar Atualizações"
            }

            ,
            {
                    "menu.file.label",             "Arquivo"
            }        ,
            {
                    "menu.online.label",           "Abrir Dados OnLine"

            }                                   ,
            {
                    "menu.language.label",         "Idiomas"
            }                                   ,
            {
                    "menu.options.label",          "Opções"
            }                                   ,
            {
                    "menu.layout.label",           "Layout"
            }                                   ,
            {
                    "menu.algorithm.label",        "Algoritmo"
            }                                   ,
            {
                    "menu.aggregation.label",      "Agregação"
            }                                   ,
            {
                    "menu.nesting.label",          "Aninhamento"
            }                                   ,
            {
                    "menu.labeling.label",         "Rotulando"
            }                                   ,
            {
                    "menu.scale.label",            "Escala"
            }                                   ,
            {
                    "menu.ordering.label",         "Ordenação"
            }                                   ,
            {
                    "menu.depth.label",            "Nível"
            }                                   ,
            {
                    "menu.help.label",             "Ajuda"
            }


            ,
            {
                    "tab.filters.label",           "Filtros"

            }                                   ,
            {
                    "tab.details.label",           "Detalhes"
            }                                   ,
            {
                    "tab.variables.label",         "Variáveis"
            }                                   ,
            {
                    "tab.layout.label",            "Layout"
            }                                   ,
            {
                    "about.license",               "O uso deste software está sujeito aos termos de contrato de licensa e aplicáveis a restições de exportação e importação."
            }                                   ,
            {
                    "about.thirdparty",            "Este produto inclui software sob licensa de terceiros, incluindo Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, e Tapster Rock Limited. Este produto inclui licensa de código de RSA Security, Inc., Algumas partes licenciado pela IBM estão disponíveis em http://oss.software.ibm.com/icu4j/. Este produto inclui software desenvolvido por Apache Software Foundation (http://www.apache.org/)."
            }                                   ,
            {
                    "about.copyright",             "Direitos Autorais \u00a9 2005-2011 Example Corp. Todos Direitos Reservados."
            }

            ,
            {
                    "control.search.title",        "Pesquisa de valores"
            }                                   ,
            {
                    "control.search.keyword",      "Palavra Chave"
            }                                   ,
            {
                    "control.search.label",        "Pesquisar"
            }                                   ,
            {
                    "control.reset.label",         "Limpar"
            }                                   ,
            {
                    "control.display.title",       "Controlar a aparência dos retângulos"
            }                                   ,
            {
                    "control.groupby.label",       "Agrupar Por:"
            }                                   ,
            {
                    "control.label.label",         "O rótulo exibe:"
            }                                   ,
            {
                    "control.background.label",    "O fundo exibe:"
            }                                   ,
            {
                    "control.size.label",          "O tamanho representa:"
            }                                   ,
            {
                    "control.height.label",        "A altura representa:"
            }                                   ,
            {
                    "control.color.label",         "A cor representa:"
            }                                   ,
            {
                    "control.filter.title",        "Filtro com valores selecionáveis"
            }                                   ,
            {
                    "control.search.hide.label",   "Ocultar valores filtrados pela pesquisa"
            }                                   ,
            {
                    "control.filter.hide.label",   "Ocultar valores filtrados com os valores selecionados"
            }                                   ,
            {
                    "control.log.label",           "Exibir valores em escala logaritmica"
            }

            ,
            {
                    "username",                    ""
            }                                   ,
            {
                    "licensekey",                  ""
            }                                   ,
            {
                    "action.register.label",       "Registre-se"
            }                                   ,
            {
                    "action.register.message",
                    "Para avaliar ou comprar uma licensa comercial, visite http://www.vendor.example/"
            }                                   ,
            {
                    "action.register.title",
                    "Digite os dados da licensa"
            }                                   ,
            {
                    "action.register.panel.title",
                    "Dados da licensa"
            }                                   ,
            {
                    "action.register.ok.label",    "Ok"
            }                                   ,
            {
                    "action.register.cancel.label", "Cancelar"
            }                                   ,
            {
                    "action.register.try.label",    "Tentar"
            }                                   ,
            {
                    "action.register.username.label",   "Nome de Usuário"
            }                                   ,
            {
                    "action.register.key.label",    "Chave de licensa"
            }                                   ,
            {
                    "action.register.empty.key",
                    "A chave está vazia"
            }                                   ,
            {
                    "action.register.empty.username",
                    "O nome de usuário está vazio"
            }                                   ,
            {
                    "action.register.invalid.key",
                    "A chave é inválida"
            }                                   ,
            {
                    "action.register.invalid.length",
                    "O tamanho da chave está invalido"
            }                                   ,
            {
                    "action.register.expired",
                    "A chave expirou"
            }                                   ,
            {
                    "action.register.unknown.error",
                    "Erro desconhecidoo"
            }


            ,
            {
                    "logo.macroColor",            Color.darkGray    }
            ,
            {
                    "logo.focusColor",            Color.white
            }
            // LOOK AND FEEL
            ,
            {
                    "lookandfeel",                  "synthetica-bluemoon" }
    };


    /**
     * Returns the table assembled by the field initializer. Java only runs that initializer once
     * the superclass constructor has completed, so a call reaching here during superclass
     * construction would return null; after construction the full table is returned. Values are
     * stored as Object, so code taking a value by key has to know its stored type. For example,
     * mainFrame.width yields whatever defaultWidth held at construction, mainFrame.x yields an
     * Integer of -1, and logo.macroColor yields Color.darkGray, none of which is a String.
     */
    @Override
    protected Object[][] getContents() {
        // The array handed out is the field itself, not a copy, and final does not make its cells
        // immutable. Any caller that stores into the outer array or into a row alters the table
        // seen by every later call on the same instance. Since contents is an instance field, a
        // second instance gets its own arrays and its own Integer objects.
        return contents;
    }


}
