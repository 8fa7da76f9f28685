/*
 * Builds a table of per-company rows by downloading one CSV file for each entry in a fixed sector
 * and industry list. Each non-blank data line is parsed into a QuoteRecord and collected, and the
 * standard table-model accessors then serve those records. All loading happens synchronously
 * inside the constructor, so the model is fully populated, or has given up, before any caller can
 * read it. After construction, the rows list is the only field declared here, and getRowCount and
 * getValueAt read it. The twelve columns are three text columns followed by nine numeric ones.
 */
package com.daltevex.data.table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;

/**
 * This class defines a table model that collects the data from http://biz.yahoo.com/p
 */
public class IndustryTableModel extends BaseTableModel {
	/**
	 * Holds one QuoteRecord per parsed CSV line, in download order: entries follow the order of
	 * the industry table, and lines keep their order within each file. Only the constructor adds
	 * to it in this class. Its size is the row count, and getValueAt casts each element back to
	 * QuoteRecord, so nothing else may be stored here.
	 */
	List rows = new ArrayList();

	/**
	 * Constructs a table model. The table is filled from data that is loaded
	 * from the internet.
	 *
	 * @param monitor  a progress monitor
	 */
	public IndustryTableModel(ProgressMonitor monitor) {
		// Each entry is a three-element array of sector, industry and CSV address, read by
		// position as entry[0], entry[1] and entry[2] below. The table's length sets the progress
		// maximum and the number of downloads attempted. A new industry needs only one more entry
		// here, and no other code has to change.
		String[][] industries = { { "Basic Materials", "Agricultural Chemicals", "http://biz.yahoo.com/p/csv/112conameu.csv"},
				{ "Basic Materials", "Aluminum", "http://biz.yahoo.com/p/csv/132conameu.csv"},
				{ "Basic Materials", "Chemicals - Major Diversified", "http://biz.yahoo.com/p/csv/110conameu.csv"},
				{ "Basic Materials", "Copper", "http://biz.yahoo.com/p/csv/131conameu.csv"},
				{ "Basic Materials", "Gold", "http://biz.yahoo.com/p/csv/134conameu.csv"},
				{ "Basic Materials", "Independent Oil & Gas", "http://biz.yahoo.com/p/csv/121conameu.csv"},
				{ "Basic Materials", "Industrial Metals & Minerals", "http://biz.yahoo.com/p/csv/133conameu.csv"},
				{ "Basic Materials", "Major Integrated Oil & Gas", "http://biz.yahoo.com/p/csv/120conameu.csv"},
				{ "Basic Materials", "Nonmetallic Mineral Mining", "http://biz.yahoo.com/p/csv/136conameu.csv"},
				{ "Basic Materials", "Oil & Gas Drilling & Exploration", "http://biz.yahoo.com/p/csv/123conameu.csv"},
				{ "Basic Materials", "Oil & Gas Equipment & Services", "http://biz.yahoo.com/p/csv/124conameu.csv"},
				{ "Basic Materials", "Oil & Gas Pipelines", "http://biz.yahoo.com/p/csv/125conameu.csv"},
				{ "Basic Materials", "Oil & Gas Refining & Marketing", "http://biz.yahoo.com/p/csv/122conameu.csv"},
				{ "Basic Materials", "Silver", "http://biz.yahoo.com/p/csv/135conameu.csv"},
				{ "Basic Materials", "Specialty Chemicals", "http://biz.yahoo.com/p/csv/113conameu.csv"},
				{ "Basic Materials", "Steel & Iron", "http://biz.yahoo.com/p/csv/130conameu.csv"},
				{ "Basic Materials", "Synthetics", "http://biz.yahoo.com/p/csv/111conameu.csv"},
				{ "Conglomerates", "Conglomerates", "http://biz.yahoo.com/p/csv/210conameu.csv"},
				{ "Consumer Goods", "Appliances", "http://biz.yahoo.com/p/csv/310conameu.csv"},
				{ "Consumer Goods", "Auto Manufacturers - Major", "http://biz.yahoo.com/p/csv/330conameu.csv"},
				{ "Consumer Goods", "Auto Parts", "http://biz.yahoo.com/p/csv/333conameu.csv"},
				{ "Consumer Goods", "Beverages - Brewers", "http://biz.yahoo.com/p/csv/346conameu.csv"},
				{ "Consumer Goods", "Beverages - Soft Drinks", "http://biz.yahoo.com/p/csv/348conameu.csv"},
				{ "Consumer Goods", "Beverages - Wineries & Distillers", "http://biz.yahoo.com/p/csv/347conameu.csv"},
				{ "Consumer Goods", "Business Equipment", "http://biz.yahoo.com/p/csv/313conameu.csv"},
				{ "Consumer Goods", "Cigarettes", "http://biz.yahoo.com/p/csv/350conameu.csv"},
				{ "Consumer Goods", "Cleaning Products", "http://biz.yahoo.com/p/csv/326conameu.csv"},
				{ "Consumer Goods", "Confectioners", "http://biz.yahoo.com/p/csv/345conameu.csv"},
				{ "Consumer Goods", "Dairy Products", "http://biz.yahoo.com/p/csv/344conameu.csv"},
				{ "Consumer Goods", "Electronic Equipment", "http://biz.yahoo.com/p/csv/314conameu.csv"},
				{ "Consumer Goods", "Farm Products", "http://biz.yahoo.com/p/csv/341conameu.csv"},
				{ "Consumer Goods", "Food - Major Diversified", "http://biz.yahoo.com/p/csv/340conameu.csv"},
				{ "Consumer Goods", "Home Furnishings & Fixtures", "http://biz.yahoo.com/p/csv/311conameu.csv"},
				{ "Consumer Goods", "Housewares & Accessories", "http://biz.yahoo.com/p/csv/312conameu.csv"},
				{ "Consumer Goods", "Meat Products", "http://biz.yahoo.com/p/csv/343conameu.csv"},
				{ "Consumer Goods", "Office Supplies", "http://biz.yahoo.com/p/csv/327conameu.csv"},
				{ "Consumer Goods", "Packaging & Containers", "http://biz.yahoo.com/p/csv/325conameu.csv"},
				{ "Consumer Goods", "Paper & Paper Products", "http://biz.yahoo.com/p/csv/324conameu.csv"},
				{ "Consumer Goods", "Personal Products", "http://biz.yahoo.com/p/csv/323conameu.csv"},
				{ "Consumer Goods", "Photographic Equipment & Supplies", "http://biz.yahoo.com/p/csv/318conameu.csv"},
				{ "Consumer Goods", "Processed & Packaged Goods", "http://biz.yahoo.com/p/csv/342conameu.csv"},
				{ "Consumer Goods", "Recreational Goods, Other", "http://biz.yahoo.com/p/csv/317conameu.csv"},
				{ "Consumer Goods", "Recreational Vehicles", "http://biz.yahoo.com/p/csv/332conameu.csv"},
				{ "Consumer Goods", "Rubber & Plastics", "http://biz.yahoo.com/p/csv/322conameu.csv"},
				{ "Consumer Goods", "Sporting Goods", "http://biz.yahoo.com/p/csv/316conameu.csv"},
				{ "Consumer Goods", "Textile - Apparel Clothing", "http://biz.yahoo.com/p/csv/320conameu.csv"},
				{ "Consumer Goods", "Textile - Apparel Footwear & Accessories", "http://biz.yahoo.com/p/csv/321conameu.csv"},
				{ "Consumer Goods", "Tobacco Products, Other", "http://biz.yahoo.com/p/csv/351conameu.csv"},
				{ "Consumer Goods", "Toys & Games", "http://biz.yahoo.com/p/csv/315conameu.csv"},
				{ "Consumer Goods", "Trucks & Other Vehicles Financial", "http://biz.yahoo.com/p/csv/331conameu.csv"},
				{ "Financial", "Accident & Health Insurance", "http://biz.yahoo.com/p/csv/431conameu.csv"},
				{ "Financial", "Asset Management", "http://biz.yahoo.com/p/csv/422conameu.csv"},
				{ "Financial", "Closed-End Fund - Debt", "http://biz.yahoo.com/p/csv/425conameu.csv"},
				{ "Financial", "Closed-End Fund - Equity", "http://biz.yahoo.com/p/csv/426conameu.csv"},
				{ "Financial", "Closed-End Fund - Foreign", "http://biz.yahoo.com/p/csv/427conameu.csv"},
				{ "Financial", "Credit Services", "http://biz.yahoo.com/p/csv/424conameu.csv"},
				{ "Financial", "Diversified Investments", "http://biz.yahoo.com/p/csv/423conameu.csv"},
				{ "Financial", "Foreign Money Center Banks", "http://biz.yahoo.com/p/csv/417conameu.csv"},
				{ "Financial", "Foreign Regional Banks", "http://biz.yahoo.com/p/csv/418conameu.csv"},
				{ "Financial", "Insurance Brokers", "http://biz.yahoo.com/p/csv/434conameu.csv"},
				{ "Financial", "Investment Brokerage - National", "http://biz.yahoo.com/p/csv/420conameu.csv"},
				{ "Financial", "Investment Brokerage - Regional", "http://biz.yahoo.com/p/csv/421conameu.csv"},
				{ "Financial", "Life Insurance", "http://biz.yahoo.com/p/csv/430conameu.csv"},
				{ "Financial", "Money Center Banks", "http://biz.yahoo.com/p/csv/410conameu.csv"},
				{ "Financial", "Mortgage Investment", "http://biz.yahoo.com/p/csv/447conameu.csv"},
				{ "Financial", "Property & Casualty Insurance", "http://biz.yahoo.com/p/csv/432conameu.csv"},
				{ "Financial", "Property Management", "http://biz.yahoo.com/p/csv/448conameu.csv"},
				{ "Financial", "REIT - Diversified", "http://biz.yahoo.com/p/csv/440conameu.csv"},
				{ "Financial", "REIT - Healthcare Facilities", "http://biz.yahoo.com/p/csv/442conameu.csv"},
				{ "Financial", "REIT - Hotel/Motel", "http://biz.yahoo.com/p/csv/443conameu.csv"},
				{ "Financial", "REIT - Industrial", "http://biz.yahoo.com/p/csv/444conameu.csv"},
				{ "Financial", "REIT - Office", "http://biz.yahoo.com/p/csv/441conameu.csv"},
				{ "Financial", "REIT - Residential", "http://biz.yahoo.com/p/csv/445conameu.csv"},
				{ "Financial", "REIT - Retail", "http://biz.yahoo.com/p/csv/446conameu.csv"},
				{ "Financial", "Real Estate Development", "http://biz.yahoo.com/p/csv/449conameu.csv"},
				{ "Financial", "Regional - Mid-Atlantic Banks", "http://biz.yahoo.com/p/csv/412conameu.csv"},
				{ "Financial", "Regional - Midwest Banks", "http://biz.yahoo.com/p/csv/414conameu.csv"},
				{ "Financial", "Regional - Northeast Banks", "http://biz.yahoo.com/p/csv/411conameu.csv"},
				{ "Financial", "Regional - Pacific Banks", "http://biz.yahoo.com/p/csv/416conameu.csv"},
				{ "Financial", "Regional - Southeast Banks", "http://biz.yahoo.com/p/csv/413conameu.csv"},
				{ "Financial", "Regional - Southwest Banks", "http://biz.yahoo.com/p/csv/415conameu.csv"},
				{ "Financial", "Savings & Loans", "http://biz.yahoo.com/p/csv/419conameu.csv"},
				{ "Financial", "Surety & Title Insurance", "http://biz.yahoo.com/p/csv/433conameu.csv"},
				{ "Healthcare", "Biotechnology", "http://biz.yahoo.com/p/csv/515conameu.csv"},
				{ "Healthcare", "Diagnostic Substances", "http://biz.yahoo.com/p/csv/516conameu.csv"},
				{ "Healthcare", "Drug Delivery", "http://biz.yahoo.com/p/csv/513conameu.csv"},
				{ "Healthcare", "Drug Manufacturers - Major", "http://biz.yahoo.com/p/csv/510conameu.csv"},
				{ "Healthcare", "Drug Manufacturers - Other", "http://biz.yahoo.com/p/csv/511conameu.csv"},
				{ "Healthcare", "Drug Related Products", "http://biz.yahoo.com/p/csv/514conameu.csv"},
				{ "Healthcare", "Drugs - Generic", "http://biz.yahoo.com/p/csv/512conameu.csv"},
				{ "Healthcare", "Health Care Plans", "http://biz.yahoo.com/p/csv/522conameu.csv"},
				{ "Healthcare", "Home Health Care", "http://biz.yahoo.com/p/csv/526conameu.csv"},
				{ "Healthcare", "Hospitals", "http://biz.yahoo.com/p/csv/524conameu.csv"},
				{ "Healthcare", "Long-Term Care Facilities", "http://biz.yahoo.com/p/csv/523conameu.csv"},
				{ "Healthcare", "Medical Appliances & Equipment", "http://biz.yahoo.com/p/csv/521conameu.csv"},
				{ "Healthcare", "Medical Instruments & Supplies", "http://biz.yahoo.com/p/csv/520conameu.csv"},
				{ "Healthcare", "Medical Laboratories & Research", "http://biz.yahoo.com/p/csv/525conameu.csv"},
				{ "Healthcare", "Medical Practitioners", "http://biz.yahoo.com/p/csv/527conameu.csv"},
				{ "Healthcare", "Specialized Health Services", "http://biz.yahoo.com/p/csv/528conameu.csv"},
				{ "Industrial Goods", "Aerospace/Defense - Major Diversified", "http://biz.yahoo.com/p/csv/610conameu.csv"},
				{ "Industrial Goods", "Aerospace/Defense Products & Services", "http://biz.yahoo.com/p/csv/611conameu.csv"},
				{ "Industrial Goods", "Cement", "http://biz.yahoo.com/p/csv/633conameu.csv"},
				{ "Industrial Goods", "Diversified Machinery", "http://biz.yahoo.com/p/csv/622conameu.csv"},
				{ "Industrial Goods", "Farm & Construction Machinery", "http://biz.yahoo.com/p/csv/620conameu.csv"},
				{ "Industrial Goods", "General Building Materials", "http://biz.yahoo.com/p/csv/634conameu.csv"},
				{ "Industrial Goods", "General Contractors", "http://biz.yahoo.com/p/csv/636conameu.csv"},
				{ "Industrial Goods", "Heavy Construction", "http://biz.yahoo.com/p/csv/635conameu.csv"},
				{ "Industrial Goods", "Industrial Electrical Equipment", "http://biz.yahoo.com/p/csv/627conameu.csv"},
				{ "Industrial Goods", "Industrial Equipment & Components", "http://biz.yahoo.com/p/csv/621conameu.csv"},
				{ "Industrial Goods", "Lumber, Wood Production", "http://biz.yahoo.com/p/csv/632conameu.csv"},
				{ "Industrial Goods", "Machine Tools & Accessories", "http://biz.yahoo.com/p/csv/624conameu.csv"},
				{ "Industrial Goods", "Manufactured Housing", "http://biz.yahoo.com/p/csv/631conameu.csv"},
				{ "Industrial Goods", "Metal Fabrication", "http://biz.yahoo.com/p/csv/626conameu.csv"},
				{ "Industrial Goods", "Pollution & Treatment Controls", "http://biz.yahoo.com/p/csv/623conameu.csv"},
				{ "Industrial Goods", "Residential Construction", "http://biz.yahoo.com/p/csv/630conameu.csv"},
				{ "Industrial Goods", "Small Tools & Accessories", "http://biz.yahoo.com/p/csv/625conameu.csv"},
				{ "Industrial Goods", "Textile Industrial", "http://biz.yahoo.com/p/csv/628conameu.csv"},
				{ "Industrial Goods", "Waste Management", "http://biz.yahoo.com/p/csv/637conameu.csv"},
				{ "Services", "Advertising Agencies", "http://biz.yahoo.com/p/csv/720conameu.csv"},
				{ "Services", "Air Delivery & Freight Services", "http://biz.yahoo.com/p/csv/773conameu.csv"},
				{ "Services", "Air Services, Other", "http://biz.yahoo.com/p/csv/772conameu.csv"},
				{ "Services", "Apparel Stores", "http://biz.yahoo.com/p/csv/730conameu.csv"},
				{ "Services", "Auto Dealerships", "http://biz.yahoo.com/p/csv/744conameu.csv"},
				{ "Services", "Auto Parts Stores", "http://biz.yahoo.com/p/csv/738conameu.csv"},
				{ "Services", "Auto Parts Wholesale", "http://biz.yahoo.com/p/csv/750conameu.csv"},
				{ "Services", "Basic Materials Wholesale", "http://biz.yahoo.com/p/csv/758conameu.csv"},
				{ "Services", "Broadcasting - Radio", "http://biz.yahoo.com/p/csv/724conameu.csv"},
				{ "Services", "Broadcasting - TV", "http://biz.yahoo.com/p/csv/723conameu.csv"},
				{ "Services", "Building Materials Wholesale", "http://biz.yahoo.com/p/csv/751conameu.csv"},
				{ "Services", "Business Services", "http://biz.yahoo.com/p/csv/760conameu.csv"},
				{ "Services", "CATV Systems", "http://biz.yahoo.com/p/csv/725conameu.csv"},
				{ "Services", "Catalog & Mail Order Houses", "http://biz.yahoo.com/p/csv/739conameu.csv"},
				{ "Services", "Computers Wholesale", "http://biz.yahoo.com/p/csv/755conameu.csv"},
				{ "Services", "Consumer Services", "http://biz.yahoo.com/p/csv/763conameu.csv"},
				{ "Services", "Department Stores", "http://biz.yahoo.com/p/csv/731conameu.csv"},
				{ "Services", "Discount, Variety Stores", "http://biz.yahoo.com/p/csv/732conameu.csv"},
				{ "Services", "Drug Stores", "http://biz.yahoo.com/p/csv/733conameu.csv"},
				{ "Services", "Drugs Wholesale", "http://biz.yahoo.com/p/csv/756conameu.csv"},
				{ "Services", "Education & Training Services", "http://biz.yahoo.com/p/csv/766conameu.csv"},
				{ "Services", "Electronics Stores", "http://biz.yahoo.com/p/csv/735conameu.csv"},
				{ "Services", "Electronics Wholesale", "http://biz.yahoo.com/p/csv/753conameu.csv"},
				{ "Services", "Entertainment - Diversified", "http://biz.yahoo.com/p/csv/722conameu.csv"},
				{ "Services", "Food Wholesale", "http://biz.yahoo.com/p/csv/757conameu.csv"},
				{ "Services", "Gaming Activities", "http://biz.yahoo.com/p/csv/714conameu.csv"},
				{ "Services", "General Entertainment", "http://biz.yahoo.com/p/csv/716conameu.csv"},
				{ "Services", "Grocery Stores", "http://biz.yahoo.com/p/csv/734conameu.csv"},
				{ "Services", "Home Furnishing Stores", "http://biz.yahoo.com/p/csv/737conameu.csv"},
				{ "Services", "Home Improvement Stores", "http://biz.yahoo.com/p/csv/736conameu.csv"},
				{ "Services", "Industrial Equipment Wholesale", "http://biz.yahoo.com/p/csv/752conameu.csv"},
				{ "Services", "Jewelry Stores", "http://biz.yahoo.com/p/csv/742conameu.csv"},
				{ "Services", "Lodging", "http://biz.yahoo.com/p/csv/710conameu.csv"},
				{ "Services", "Major Airlines", "http://biz.yahoo.com/p/csv/770conameu.csv"},
				{ "Services", "Management Services", "http://biz.yahoo.com/p/csv/769conameu.csv"},
				{ "Services", "Marketing Services", "http://biz.yahoo.com/p/csv/721conameu.csv"},
				{ "Services", "Medical Equipment Wholesale", "http://biz.yahoo.com/p/csv/754conameu.csv"},
				{ "Services", "Movie Production, Theaters", "http://biz.yahoo.com/p/csv/726conameu.csv"},
				{ "Services", "Music & Video Stores", "http://biz.yahoo.com/p/csv/743conameu.csv"},
				{ "Services", "Personal Services", "http://biz.yahoo.com/p/csv/762conameu.csv"},
				{ "Services", "Publishing - Books", "http://biz.yahoo.com/p/csv/729conameu.csv"},
				{ "Services", "Publishing - Newspapers", "http://biz.yahoo.com/p/csv/727conameu.csv"},
				{ "Services", "Publishing - Periodicals", "http://biz.yahoo.com/p/csv/728conameu.csv"},
				{ "Services", "Railroads", "http://biz.yahoo.com/p/csv/776conameu.csv"},
				{ "Services", "Regional Airlines", "http://biz.yahoo.com/p/csv/771conameu.csv"},
				{ "Services", "Rental & Leasing Services", "http://biz.yahoo.com/p/csv/761conameu.csv"},
				{ "Services", "Research Services", "http://biz.yahoo.com/p/csv/768conameu.csv"},
				{ "Services", "Resorts & Casinos", "http://biz.yahoo.com/p/csv/711conameu.csv"},
				{ "Services", "Restaurants", "http://biz.yahoo.com/p/csv/712conameu.csv"},
				{ "Services", "Security & Protection Services", "http://biz.yahoo.com/p/csv/765conameu.csv"},
				{ "Services", "Shipping", "http://biz.yahoo.com/p/csv/775conameu.csv"},
				{ "Services", "Specialty Eateries", "http://biz.yahoo.com/p/csv/713conameu.csv"},
				{ "Services", "Specialty Retail, Other", "http://biz.yahoo.com/p/csv/745conameu.csv"},
				{ "Services", "Sporting Activities", "http://biz.yahoo.com/p/csv/715conameu.csv"},
				{ "Services", "Sporting Goods Stores", "http://biz.yahoo.com/p/csv/740conameu.csv"},
				{ "Services", "Staffing & Outsourcing Services", "http://biz.yahoo.com/p/csv/764conameu.csv"},
				{ "Services", "Technical Services", "http://biz.yahoo.com/p/csv/767conameu.csv"},
				{ "Services", "Toy & Hobby Stores", "http://biz.yahoo.com/p/csv/741conameu.csv"},
				{ "Services", "Trucking", "http://biz.yahoo.com/p/csv/774conameu.csv"},
				{ "Services", "Wholesale, Other", "http://biz.yahoo.com/p/csv/759conameu.csv"},
				{ "Technology", "Application Software", "http://biz.yahoo.com/p/csv/821conameu.csv"},
				{ "Technology", "Business Software & Services", "http://biz.yahoo.com/p/csv/826conameu.csv"},
				{ "Technology", "Communication Equipment", "http://biz.yahoo.com/p/csv/841conameu.csv"},
				{ "Technology", "Computer Based Systems", "http://biz.yahoo.com/p/csv/812conameu.csv"},
				{ "Technology", "Computer Peripherals", "http://biz.yahoo.com/p/csv/815conameu.csv"},
				{ "Technology", "Data Storage Devices", "http://biz.yahoo.com/p/csv/813conameu.csv"},
				{ "Technology", "Diversified Communication Services", "http://biz.yahoo.com/p/csv/846conameu.csv"},
				{ "Technology", "Diversified Computer Systems", "http://biz.yahoo.com/p/csv/810conameu.csv"},
				{ "Technology", "Diversified Electronics", "http://biz.yahoo.com/p/csv/836conameu.csv"},
				{ "Technology", "Healthcare Information Services", "http://biz.yahoo.com/p/csv/825conameu.csv"},
				{ "Technology", "Information & Delivery Services", "http://biz.yahoo.com/p/csv/827conameu.csv"},
				{ "Technology", "Information Technology Services", "http://biz.yahoo.com/p/csv/824conameu.csv"},
				{ "Technology", "Internet Information Providers", "http://biz.yahoo.com/p/csv/851conameu.csv"},
				{ "Technology", "Internet Service Providers", "http://biz.yahoo.com/p/csv/850conameu.csv"},
				{ "Technology", "Internet Software & Services", "http://biz.yahoo.com/p/csv/852conameu.csv"},
				{ "Technology", "Long Distance Carriers", "http://biz.yahoo.com/p/csv/843conameu.csv"},
				{ "Technology", "Multimedia & Graphics Software", "http://biz.yahoo.com/p/csv/820conameu.csv"},
				{ "Technology", "Networking & Communication Devices", "http://biz.yahoo.com/p/csv/814conameu.csv"},
				{ "Technology", "Personal Computers", "http://biz.yahoo.com/p/csv/811conameu.csv"},
				{ "Technology", "Printed Circuit Boards", "http://biz.yahoo.com/p/csv/835conameu.csv"},
				{ "Technology", "Processing Systems & Products", "http://biz.yahoo.com/p/csv/842conameu.csv"},
				{ "Technology", "Scientific & Technical Instruments", "http://biz.yahoo.com/p/csv/837conameu.csv"},
				{ "Technology", "Security Software & Services", "http://biz.yahoo.com/p/csv/823conameu.csv"},
				{ "Technology", "Semiconductor - Broad Line", "http://biz.yahoo.com/p/csv/830conameu.csv"},
				{ "Technology", "Semiconductor - Integrated Circuits", "http://biz.yahoo.com/p/csv/833conameu.csv"},
				{ "Technology", "Semiconductor - Specialized", "http://biz.yahoo.com/p/csv/832conameu.csv"},
				{ "Technology", "Semiconductor Equipment & Materials", "http://biz.yahoo.com/p/csv/834conameu.csv"},
				{ "Technology", "Semiconductor- Memory Chips", "http://biz.yahoo.com/p/csv/831conameu.csv"},
				{ "Technology", "Technical & System Software", "http://biz.yahoo.com/p/csv/822conameu.csv"},
				{ "Technology", "Telecom Services - Domestic", "http://biz.yahoo.com/p/csv/844conameu.csv"},
				{ "Technology", "Telecom Services - Foreign", "http://biz.yahoo.com/p/csv/845conameu.csv"},
				{ "Technology", "Wireless Communications", "http://biz.yahoo.com/p/csv/840conameu.csv"},
				{ "Utilities", "Diversified Utilities", "http://biz.yahoo.com/p/csv/913conameu.csv"},
				{ "Utilities", "Electric Utilities", "http://biz.yahoo.com/p/csv/911conameu.csv"},
				{ "Utilities", "Foreign Utilities", "http://biz.yahoo.com/p/csv/910conameu.csv"},
				{ "Utilities", "Gas Utilities", "http://biz.yahoo.com/p/csv/912conameu.csv"},
				{ "Utilities", "Water Utilities", "http://biz.yahoo.com/p/csv/914conameu.csv"}
		};
		// A null monitor is allowed, and every monitor call is guarded in the same way. Without a
		// monitor, loading runs to the end with no progress display and no way to cancel.
		if (monitor != null) {
			monitor.setMaximum(industries.length);
		}
		// Downloads run one after another on the calling thread. The constructor returns only
		// after each entry has been fetched, skipped or has failed, so building this model on a
		// user-interface thread blocks that thread for the whole run.
		for (int i = 0; i < industries.length; i++) {
			// Once the user cancels, this check is true for every remaining index, so each later
			// entry is skipped without a download while the loop still runs to the end. Rows
			// already collected are kept, which makes a cancelled load yield a partial table
			// rather than an empty one.
			if (monitor != null && monitor.isCanceled()) {
				continue;
			}
			if (monitor != null) {
				// Progress is reported as i + 1 before the download starts. For a table of length
				// n, the first entry reports 1 and the last reports n, which equals the maximum
				// set above. Swing's ProgressMonitor closes itself once progress reaches its
				// maximum.
				monitor.setProgress(i + 1);
			}
			// The sector and industry strings taken here go unchanged to the QuoteRecord
			// constructor for every line of this entry's file, so all rows from one download share
			// them.
			String[] entry = industries[i];
			String sector = entry[0];
			String industry = entry[1];
			String url_ = entry[2];
			if (monitor != null) {
				// The note shows the sector and industry joined by a right-arrow character, for
				// example "Utilities→Gas Utilities", so the user can see which download is in
				// progress.
				monitor.setNote(sector + "\u2192" + industry);
			}
			try {
				// The setting treemap.industries.url points the requests at another server.
				URL url = new URL(url_.replace("http://biz.yahoo.com", System.getProperty("treemap.industries.url", "http://biz.yahoo.com")));
				// When the property is not set, the default equals the text being replaced, so the
				// address stays unchanged. String.replace substitutes every literal occurrence,
				// and only addresses that start with that exact host prefix are redirected. A
				// malformed result throws MalformedURLException, an IOException, which the outer
				// handler catches.
				BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
				// skip first three lines
				reader.readLine();
				// These three reads discard header lines without checking their content. If a file
				// has fewer than three lines, the extra reads return null and the loop below then
				// finds end of stream at once, adding no rows.
				reader.readLine();
				reader.readLine();
				String line;
				// Reading stops at end of stream. Each remaining line is handled on its own, so a
				// bad line never stops the rest of the file from loading.
				while ((line = reader.readLine()) != null) {
					// Blank or whitespace-only lines are skipped before parsing, so they produce
					// neither a row nor a stack trace.
					if (line.trim().length() > 0) {
						try {
							// The record is added only after its constructor returns. A line that
							// makes the constructor throw therefore never leaves a half-built row
							// in the list.
							QuoteRecord record = new QuoteRecord(this, industry, sector, line);
							rows.add(record);
						} catch (RuntimeException t) {
							// Only RuntimeException is caught here, so one unparseable line is
							// reported and skipped while the rest of the file is still read.
							// Checked exceptions from reading are not caught here and end this
							// entry's download in the outer handlers.
							t.printStackTrace(); // skip line
						}
					}
				}
				// The reader is closed only on the normal path, after the whole file has been
				// consumed.
				reader.close();
			} catch (ConnectException e) {
				// no internet
			} catch (IOException e) {
				// This handler must come after the ConnectException one, because ConnectException
				// is a subclass of IOException and Java rejects a catch clause that an earlier one
				// makes unreachable. A failed connection is therefore ignored silently, while any
				// other I/O failure is printed. In both cases the loop moves on to the next
				// industry and keeps the rows already gathered.
				e.printStackTrace();
			}
		}
	}

	/**
	 * The count comes straight from the list, so it reflects whatever the constructor managed to
	 * load and is zero if every download failed or was cancelled before adding a row.
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * This fixed count must match getColumnName and getValueAt, which both handle exactly columns
	 * 0 through 11 and return null beyond them.
	 */
	public int getColumnCount() {
		return 12;
	}

	@Override
	public Class getColumnClass(int column) {
		// Columns 0 to 2 are text and every other index, including any index past 11, falls to the
		// default of Double. A JTable showing this model uses these classes to choose renderers
		// and sorting, so numeric columns get number handling only if getValueAt returns Double or
		// null for them.
		switch (column) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			default:
				return Double.class;
		}
	}

	@Override
	public String getColumnName(int column) {
		// The names follow column order 0 to 11. Columns 1 and 2 are titled Industry and Sector,
		// while getValueAt fills them from the record's quoteName and quoteType fields. Any change
		// here must stay in step with the cases in getValueAt.
		switch (column) {
			case 0:
				return "Description";
			case 1:
				return "Industry";
			case 2:
				return "Sector";
			case 3:
				return "Market Cap";
			case 4:
				return "1-Day Price Chg %";
			case 5:
				return "P/E";
			case 6:
				return "ROE %";
			case 7:
				return "Div. Yield %";
			case 8:
				return "Debt to Equity";
			case 9:
				return "Price to Book";
			case 10:
				return "Net Profit Margin (mrq)";
			case 11:
				return "Price To Free Cash Flow (mrq)";
			// An index outside 0 to 11 gets a null name rather than an exception.
			default:
				return null;
		}
	}

	public Object getValueAt(int row, int column) {
		// The row index goes straight to the list, so an index outside 0 to getRowCount() - 1
		// throws IndexOutOfBoundsException rather than returning null. Only the column has a null
		// fallback.
		QuoteRecord record = (QuoteRecord) rows.get(row);
		// The mapping is not in field order: column 3 reads value2 and column 4 reads value1,
		// and from column 5 on, column n reads value(n - 2). For example, column 7 reads value5
		// and column 11 reads value9.
		switch (column) {
			// Columns 0 to 2 return the record's three text fields as they are.
			case 0:
				return record.symbol;
			case 1:
				return record.quoteName;
			case 2:
				return record.quoteType;
			case 3:
				return record.value2;
			case 4:
				return record.value1;
			case 5:
				return record.value3;
			case 6:
				return record.value4;
			case 7:
				return record.value5;
			case 8:
				return record.value6;
			case 9:
				return record.value7;
			case 10:
				return record.value8;
			case 11:
				return record.value9;
			// Any column outside 0 to 11 yields null, matching the null name that getColumnName
			// gives such a column.
			default:
				return null;
		}
	}
}
