package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The web sources read quotes and industry lists from a local server the settings point at. */
class YahooDataSourceTest {

    private HttpServer server;

    @BeforeEach
    void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/d/quotes.csv", exchange -> {
            byte[] body = ("\"ACME\",\"Acme Corp\",12.50,+0.50,1.2M,1.0M,\"NYQ\",3.4B,5.1,1.1B,0.40,3.2,1.10,15.0,9.0,12.0,11.0,11.4,1.2,2.1,3.3,1.9,11.9,12.00\n")
                    .getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/p/csv/", exchange -> {
            // only the Gold industry has companies; three header lines come first
            byte[] body = (exchange.getRequestURI().getPath().equals("/p/csv/134conameu.csv")
                    ? "Gold\n\nDescription,Market Cap,1-Day Price Chg %,P/E,ROE %,Div. Yield %,Debt to Equity,Price to Book,Net Profit Margin,Price To Free Cash Flow\n\"Nugget Mines\",1.5B,2.5,20.1,12.0,1.1,0.3,2.2,8.5,NA\n"
                    : "\n\n\n").getBytes(StandardCharsets.US_ASCII);
            exchange.getResponseHeaders().add("Connection", "close");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("treemap.quotes.url", address);
        System.setProperty("treemap.industries.url", address);
    }

    @AfterEach
    void stopServer() {
        System.clearProperty("treemap.quotes.url");
        System.clearProperty("treemap.industries.url");
        server.stop(0);
    }

    @Test
    void quotesOfTheSymbolsBecomeRows() throws Exception {
        TableModel table = new YahooFinanceDataSource(new String[]{"ACME"}).createTableModel(null);

        assertEquals(1, table.getRowCount());
        assertEquals("ACME", table.getValueAt(0, 0));
        assertEquals("NYQ", table.getValueAt(0, 1));
        assertEquals(3.4e9, (Double) table.getValueAt(0, 3), 1);
        assertEquals(12.5, table.getValueAt(0, 6));
    }

    @Test
    void industryBrowserListsCompaniesWithSectorAndIndustry() throws Exception {
        TableModel table = new YahooIndustryBrowserDataSource().createTableModel(null);

        assertEquals(1, table.getRowCount());
        assertEquals("Nugget Mines", table.getValueAt(0, 0));
        assertEquals("Industry", table.getColumnName(1));
        assertEquals("Gold", table.getValueAt(0, 1));
        assertEquals("Basic Materials", table.getValueAt(0, 2));
        assertEquals(1.5e9, table.getValueAt(0, 3));
        assertEquals(2.5, table.getValueAt(0, 4));
    }
}
