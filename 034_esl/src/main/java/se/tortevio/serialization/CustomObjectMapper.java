package se.tortevio.serialization;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * The JSON mapping of the REST DTOs: objects are written and read by their fields (transient
 * fields left out), unknown keys are ignored, and AWT geometry and colours are plain objects.
 */
public class CustomObjectMapper extends ObjectMapper {
    private static final long serialVersionUID = 1L;

    public CustomObjectMapper() {
        setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY);
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        SimpleModule awt = new SimpleModule("awt");
        awt.addSerializer(Color.class, new JsonSerializer<Color>() {
            @Override
            public void serialize(Color c, JsonGenerator g, SerializerProvider p) throws IOException {
                g.writeNumber(c.getRGB());
            }
        });
        awt.addDeserializer(Color.class, new JsonDeserializer<Color>() {
            @Override
            public Color deserialize(JsonParser p, DeserializationContext c) throws IOException {
                return new Color(p.getIntValue(), true);
            }
        });
        awt.addSerializer(Dimension.class, new JsonSerializer<Dimension>() {
            @Override
            public void serialize(Dimension d, JsonGenerator g, SerializerProvider p) throws IOException {
                g.writeStartObject();
                g.writeNumberField("width", d.width);
                g.writeNumberField("height", d.height);
                g.writeEndObject();
            }
        });
        awt.addDeserializer(Dimension.class, new JsonDeserializer<Dimension>() {
            @Override
            public Dimension deserialize(JsonParser p, DeserializationContext c) throws IOException {
                JsonNode n = p.getCodec().readTree(p);
                return new Dimension(n.get("width").asInt(), n.get("height").asInt());
            }
        });
        awt.addSerializer(Point.class, new JsonSerializer<Point>() {
            @Override
            public void serialize(Point pt, JsonGenerator g, SerializerProvider p) throws IOException {
                g.writeStartObject();
                g.writeNumberField("x", pt.x);
                g.writeNumberField("y", pt.y);
                g.writeEndObject();
            }
        });
        awt.addDeserializer(Point.class, new JsonDeserializer<Point>() {
            @Override
            public Point deserialize(JsonParser p, DeserializationContext c) throws IOException {
                JsonNode n = p.getCodec().readTree(p);
                return new Point(n.get("x").asInt(), n.get("y").asInt());
            }
        });
        awt.addSerializer(Rectangle.class, new JsonSerializer<Rectangle>() {
            @Override
            public void serialize(Rectangle r, JsonGenerator g, SerializerProvider p) throws IOException {
                g.writeStartObject();
                g.writeNumberField("x", r.x);
                g.writeNumberField("y", r.y);
                g.writeNumberField("width", r.width);
                g.writeNumberField("height", r.height);
                g.writeEndObject();
            }
        });
        awt.addDeserializer(Rectangle.class, new JsonDeserializer<Rectangle>() {
            @Override
            public Rectangle deserialize(JsonParser p, DeserializationContext c) throws IOException {
                JsonNode n = p.getCodec().readTree(p);
                return new Rectangle(n.get("x").asInt(), n.get("y").asInt(), n.get("width").asInt(), n.get("height").asInt());
            }
        });
        registerModule(awt);
    }
}
