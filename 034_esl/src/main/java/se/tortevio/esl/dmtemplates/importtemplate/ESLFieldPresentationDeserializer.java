/*
 * Rebuilds one drawable field presentation from a JSON tree. The "shapeType" value picks one of
 * five builders (barcode, image, line, rectangle, text box), and each builder reads geometry, rule
 * aggregations and styling, falling back to black and white. Shapes implementing DataSourceAccess
 * then receive "hardValue" and "multiProp". After that, item-data rules, conversion-result rules
 * and conversions are added, each read from its plain key when present and otherwise from the
 * matching "Immutable" key. Nested objects go through a mapper built from the caller's context.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.type.TypeReference;

import se.tortevio.esl.image.shapes.BarcodeAlignment;
import se.tortevio.esl.image.shapes.BarcodeType;
import se.tortevio.esl.image.shapes.DrawShapeBarcode;
import se.tortevio.esl.image.shapes.DrawShapeImage;
import se.tortevio.esl.image.shapes.DrawShapeLine;
import se.tortevio.esl.image.shapes.DrawShapeRectangle;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.image.shapes.ESLShapeType;
import se.tortevio.esl.image.shapes.HorizontalAnchor;
import se.tortevio.esl.image.shapes.LineEnding;
import se.tortevio.esl.image.shapes.VerticalAnchor;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.eslconfig.configpojo.ESLConversion;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLRule;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.RuleAggregation;

class ESLFieldPresentationDeserializer extends AbstractDeserializer<ESLFieldPresentation> {

	/**
	 * The palette passed to every shape constructor. Arrays.asList gives a fixed-size list, and
	 * this one list is shared by all shapes this instance builds.
	 */
	private List<Color> defaultColors = Arrays.asList(Color.BLACK, Color.WHITE);
	
	@Override
	public ESLFieldPresentation deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException {
		
		ESLFieldPresentation fp = null;

		// Shares the caller's deserializer provider and config, so nested Color, ESLRule and
		// ESLConversion values are read with whatever deserializers the caller registered.
		ObjectMapper mapper = new ObjectMapper(null, null, ctxt.getDeserializerProvider(), null, ctxt.getConfig());
		// Every lookup below uses findValue or findPath, which return the first matching key
		// anywhere in the subtree, including inside nested rule or conversion objects.
		JsonNode node = jp.readValueAsTree();
	
		// Only these five shape types assign fp.
		switch (mapper.readValue(node.findValue("shapeType"),ESLShapeType.class)) {
			case Barcode: 	fp = deserializeBarcode(node, mapper); break;
			case Image: 	fp = deserializeImage(node, mapper); break;
			case Line: 		fp = deserializeLine(node, mapper); break;
			case Rectangle: fp = deserializeRectangle(node, mapper); break;
			case TextBox: 	fp = deserializeTextBox(node, mapper); break;
		}
		
		// Fixed values and item properties apply only to shapes implementing DataSourceAccess.
		if (fp instanceof DataSourceAccess) {
		
			String hardValue = mapper.readValue(node.findValue("hardValue"),String.class);
			ObjectNode objectNode = (ObjectNode)node;
			// "rulesItemData" is removed from the tree before findPath("multiProp") runs. findPath
			// walks fields in order and recurses into each one, so without the removal it could
			// match a "multiProp" nested inside that subtree.
			objectNode.remove("rulesItemData");
			EslMultiItemProperty itemProperty = mapper.readValue(node.findPath("multiProp"),EslMultiItemProperty.class);

			if (hardValue != null) {
				if (fp instanceof DrawShapeImage ) {
					// For images, a value containing '/' is cut back to its last path segment, and
					// substring keeps the slash; e.g. "img/logos/a.png" becomes "/a.png".
					if (hardValue.lastIndexOf('/') >= 0)
					hardValue = hardValue.substring(hardValue.lastIndexOf('/'));
				}				
				((DataSourceAccess)fp).setHardValue(hardValue);
			}
			
			// The item property is set only when the JSON supplies one, so an absent key leaves
			// the shape's own value untouched.
			if (itemProperty != null) {				
				((DataSourceAccess)fp).setMultiProp(itemProperty);
			}
		}
		
		List<ESLRule> allRulesItemData = null;
		// Prefers "allRulesItemData" and falls back to "allRulesItemDataImmutable" when that key
		// is absent anywhere in the tree.
		JsonNode rulesNode = node.findValue("allRulesItemData");
		if (rulesNode != null) {
			allRulesItemData = mapper.readValue(rulesNode, 
					new TypeReference<List<ESLRule>>() {}
				);		      		
		} else {
			allRulesItemData = mapper.readValue(node.findValue("allRulesItemDataImmutable"), 
					new TypeReference<List<ESLRule>>() {}
				);	
		}
					
		// Rules are added in array order, one call per element.
		for (ESLRule rule : allRulesItemData) {
			fp.addRuleItemData(rule);
		}
		
		List<ESLRule> allRulesConvResult = null;
		// Same fallback pattern: "allRulesConvResult" first, then "allRulesConvResultImmutable".
		JsonNode convNode = node.findValue("allRulesConvResult");
		if (convNode != null) {
			allRulesConvResult = mapper.readValue(convNode, 
					new TypeReference<List<ESLRule>>() {}
				);		      		
		} else {
			allRulesConvResult = mapper.readValue(node.findValue("allRulesConvResultImmutable"), 
					new TypeReference<List<ESLRule>>() {}
				);				
		}
		
		for (ESLRule rule : allRulesConvResult) {
			fp.addRuleConvResult(rule);
		}
		
		List<ESLConversion> allConversions = null;
		// Same fallback pattern for conversions; each element goes through the registered
		// ESLConversion deserializer.
		JsonNode allConvNode = node.findValue("allConversions");
		if (allConvNode != null) {
			allConversions = mapper.readValue(allConvNode, 
					new TypeReference<List<ESLConversion>>() {}
				);		      		
		} else {
			allConversions = mapper.readValue(node.findValue("allConversionsImmutable"), 
					new TypeReference<List<ESLConversion>>() {}
				);				
		}
		
		for (ESLConversion conversion : allConversions) {
			fp.addConversion(conversion);
		}
					
		return fp;
	}

	
	/*
	 * Specific deserializers
	 */	
	private ESLFieldPresentation deserializeTextBox(JsonNode node, ObjectMapper mapper) throws IOException {
	
		// The rectangle and both rule aggregations are read first because the DrawShapeTextBox
		// constructor needs them.
		Rectangle rect = mapper.readValue(node.findValue("rect"),Rectangle.class);
		RuleAggregation ruleAggregationItemData = mapper.readValue(node.findValue("ruleAggregationItemData"),RuleAggregation.class);			
		RuleAggregation ruleAggregationConvResult = mapper.readValue(node.findValue("ruleAggregationConvResult"),RuleAggregation.class);
					
		DrawShapeTextBox fp = new DrawShapeTextBox(rect, ruleAggregationItemData, ruleAggregationConvResult, defaultColors);

		HorizontalAnchor horizontalAnchor = mapper.readValue(node.findValue("horizontalAnchor"),HorizontalAnchor.class);
		VerticalAnchor verticalAnchor = mapper.readValue(node.findValue("verticalAnchor"),VerticalAnchor.class);			
		String fontName = node.findValue("fontName").asText();
		// fontName, fontSize and these style booleans are required, since a missing key gives null
		// from findValue.
		int fontSize = node.findValue("fontSize").asInt();
		boolean bold = node.findValue("bold").asBoolean();				
		boolean italic = node.findValue("italic").asBoolean();
		boolean underline = node.findValue("underline").asBoolean();
		boolean strikeThrough = node.findValue("strikeThrough").asBoolean();
		int rotate = node.findValue("rotate").asInt();
		boolean wrap = node.findValue("wrap").asBoolean();
		JsonNode transparentNode = node.findValue("transparent");
		// Worked cases: with no "transparent" key, fill is true; with "transparent": true, fill is
		// false. An explicit "fill" key below overrides both.
		boolean fill = transparentNode == null || !transparentNode.asBoolean();
		
		JsonNode fillNode = node.findValue("fill");
		fill = fillNode == null ? fill : fillNode.asBoolean();
		
		boolean shrinkToFit = node.findValue("shrinkToFit").asBoolean();
		// This is the one optional flag here: getBoolean falls back to false when the key is
		// absent.
		boolean shrinkToFitHorizontally = getBoolean(node, "shrinkToFitHorizontally",false);
		
		JsonNode invertNode = node.findValue("invert");
		boolean invert = invertNode != null && invertNode.asBoolean();
		// By default text is black on white, and "invert": true swaps it to white on black.
		Color fgColor = invert ? Color.WHITE : Color.BLACK;
		Color bgColor = invert ? Color.BLACK : Color.WHITE;
		
		JsonNode fgColorNode = node.findValue("fgColor");
		// Explicit fgColor and bgColor replace the invert-based defaults and are decoded through
		// the mapper as Color objects.
		if (fgColorNode != null) {
			fgColor = mapper.readValue(fgColorNode,Color.class);
		}
		JsonNode bgColorNode = node.findValue("bgColor");
		if (bgColorNode != null) {
			bgColor = mapper.readValue(bgColorNode,Color.class);
		}

				
		// All collected properties are applied in one setProperties call after construction.
		fp.setProperties(horizontalAnchor, verticalAnchor, fontName, fontSize, bold, italic,
						underline, strikeThrough, fill, rotate, wrap, shrinkToFit, shrinkToFitHorizontally, fgColor, bgColor);						
						
		return fp;
	}
	

	private ESLFieldPresentation deserializeRectangle(JsonNode node, ObjectMapper mapper) throws IOException {
		
		Rectangle rect = mapper.readValue(node.findValue("rect"),Rectangle.class);
		RuleAggregation ruleAggregationItemData = mapper.readValue(node.findValue("ruleAggregationItemData"),RuleAggregation.class);			
		RuleAggregation ruleAggregationConvResult = mapper.readValue(node.findValue("ruleAggregationConvResult"),RuleAggregation.class);
		// Built from the rectangle and both aggregations before the styling keys are read.
		DrawShapeRectangle fp = new DrawShapeRectangle(rect, ruleAggregationItemData, ruleAggregationConvResult, defaultColors);

		// lineWidth, roundedCorners, cornerRadius and filled are required keys.
		int lineWidth = node.findValue("lineWidth").asInt();
		boolean roundedCorners = node.findValue("roundedCorners").asBoolean();
		int cornerRadius = node.findValue("cornerRadius").asInt();
		boolean filled = node.findValue("filled").asBoolean();

		JsonNode invertNode = node.findValue("invert");
		// "invert" is optional and counts as false when absent.
		boolean invert = invertNode != null && invertNode.asBoolean();
		Color fgColor = invert ? Color.WHITE : Color.BLACK;
		Color bgColor = invert ? Color.WHITE : Color.BLACK;
		
		JsonNode fgColorNode = node.findValue("fgColor");
		// Explicit colour objects override the invert-based defaults.
		if (fgColorNode != null) {
			fgColor = mapper.readValue(fgColorNode,Color.class);
		}
		JsonNode bgColorNode = node.findValue("bgColor");
		if (bgColorNode != null) {
			bgColor = mapper.readValue(bgColorNode,Color.class);
		}
				
		fp.setProperties(lineWidth, roundedCorners, cornerRadius, filled, fgColor, bgColor);
		
		return fp;
	}

	
	private ESLFieldPresentation deserializeLine(JsonNode node, ObjectMapper mapper) throws IOException {
	
		// A line is placed by its two endpoints p1 and p2 rather than by a rectangle.
		Point p1 = mapper.readValue(node.findValue("p1"),Point.class);
		Point p2 = mapper.readValue(node.findValue("p2"),Point.class);
		
		
		RuleAggregation ruleAggregationItemData = mapper.readValue(node.findValue("ruleAggregationItemData"),RuleAggregation.class);			
		RuleAggregation ruleAggregationConvResult = mapper.readValue(node.findValue("ruleAggregationConvResult"),RuleAggregation.class);
		DrawShapeLine fp = new DrawShapeLine(p1, p2, ruleAggregationItemData, ruleAggregationConvResult, defaultColors);				
		
		// lineWidth and lineEnding are required keys.
		int lineWidth = node.findValue("lineWidth").asInt();
		LineEnding lineEnding = mapper.readValue(node.findValue("lineEnding"),LineEnding.class);
		
		JsonNode invertNode = node.findValue("invert");
		boolean invert = invertNode != null && invertNode.asBoolean();
		// A line has a single colour, black by default or white when inverted, and a "color" key
		// overrides either.
		Color color = invert ? Color.WHITE : Color.BLACK;
		JsonNode colorNode = node.findValue("color");
		if (colorNode != null) {
			color = mapper.readValue(colorNode,Color.class);
		}		
		
		fp.setProperties(lineWidth, lineEnding, color);

		return fp;
	}
	

	private ESLFieldPresentation deserializeBarcode(JsonNode node, ObjectMapper mapper) throws IOException {
	
		// This findValue("type") returns the first "type" key in the subtree, which becomes the
		// barcode type.
		BarcodeType barcodeType = mapper.readValue(node.findValue("type"),BarcodeType.class);
		Rectangle rect = mapper.readValue(node.findValue("rect"),Rectangle.class);
		
		RuleAggregation ruleAggregationItemData = mapper.readValue(node.findValue("ruleAggregationItemData"),RuleAggregation.class);			
		RuleAggregation ruleAggregationConvResult = mapper.readValue(node.findValue("ruleAggregationConvResult"),RuleAggregation.class);
		DrawShapeBarcode fp = new DrawShapeBarcode(barcodeType, rect, ruleAggregationItemData, ruleAggregationConvResult, defaultColors);		

		boolean showText = node.findValue("showText").asBoolean();
		BarcodeAlignment alignment = mapper.readValue(node.findValue("alignment"),BarcodeAlignment.class);
		int rotate = node.findValue("rotate").asInt();
		JsonNode transparentNode = node.findValue("transparent");
		// Unlike the text box, a missing "transparent" key gives fill false here, while
		// "transparent": false gives true; an explicit "fill" key overrides both.
		boolean fill = transparentNode != null && !transparentNode.asBoolean();
		
		JsonNode fillNode = node.findValue("fill");
		fill = fillNode != null ? fillNode.asBoolean() : fill;
		
		JsonNode addChecksumNode = node.findValue("addChecksum");		
		// A missing addChecksum counts as false.
		boolean addChecksum = addChecksumNode != null && addChecksumNode.asBoolean();
		
		JsonNode checksumTypeNode = node.findValue("checksumType");
		// A missing checksumType counts as 0.
		int checksumType = checksumTypeNode == null ? 0 : checksumTypeNode.asInt();
		
		// The defaults are black on white; only a present "invert" key can swap them, and explicit
		// colours override after that.
		Color fgColor = Color.BLACK;
		Color bgColor = Color.WHITE;
		JsonNode invertNode = node.findValue("invert");
		if (invertNode != null) {
			boolean invert = invertNode.asBoolean();
			fgColor = invert ? Color.WHITE : Color.BLACK;
			bgColor = invert ? Color.BLACK : Color.WHITE;
		}

		JsonNode fgNode = node.findValue("fgColor");
		if (fgNode != null) {
			fgColor = mapper.readValue(fgNode,Color.class);
		}
		JsonNode bgNode = node.findValue("bgColor");
		if (bgNode != null) {
			bgColor = mapper.readValue(bgNode,Color.class);
		}

		// Receives barcodeType again, even though the constructor already took it.
		fp.setBarcodeProperties(barcodeType, showText, alignment, rotate, fill, addChecksum, fgColor, bgColor, checksumType);
		
		return fp;
	}
	

	private ESLFieldPresentation deserializeImage(JsonNode node, ObjectMapper mapper) throws IOException {
	
		Rectangle rect = mapper.readValue(node.findValue("rect"),Rectangle.class);
		
		RuleAggregation ruleAggregationItemData = mapper.readValue(node.findValue("ruleAggregationItemData"),RuleAggregation.class);			
		RuleAggregation ruleAggregationConvResult = mapper.readValue(node.findValue("ruleAggregationConvResult"),RuleAggregation.class);			
		
		DrawShapeImage fp = new DrawShapeImage(rect, ruleAggregationItemData, ruleAggregationConvResult, defaultColors);
		
		// dither is optional with a default of false, while scale2fit, rotate and invert are
		// required keys.
		boolean dither = getBoolean(node, "dither",false);
		boolean scale2fit = node.findValue("scale2fit").asBoolean();
		int rotate = node.findValue("rotate").asInt();
		boolean invert = node.findValue("invert").asBoolean();
		HorizontalAnchor horizontalAnchor = mapper.readValue(node.findValue("horizontalAnchor"),HorizontalAnchor.class);
		VerticalAnchor verticalAnchor = mapper.readValue(node.findValue("verticalAnchor"),VerticalAnchor.class);
		
		JsonNode fillNode = node.findValue("fill");
		// fill defaults to false, and fillColor defaults to white unless a "fillColor" object is
		// given.
		boolean fill = fillNode != null ? fillNode.asBoolean() : false;
		Color fillColor = Color.WHITE;
		JsonNode fillColorNode = node.findValue("fillColor");
		if (fillColorNode != null) {
			fillColor = mapper.readValue(fillColorNode,Color.class);
		}
		
		fp.setProperties(scale2fit, rotate, invert, horizontalAnchor, verticalAnchor, dither, fill, fillColor);

		return fp;
	}


}
