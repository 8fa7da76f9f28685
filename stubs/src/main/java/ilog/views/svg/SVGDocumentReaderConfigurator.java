// Stand-in for ILOG JViews SVG support (commercial graphics library, not on Maven Central): the
// settings of an SVG reader (none are changed by the callers).
package ilog.views.svg;

public class SVGDocumentReaderConfigurator {
    public SVGDocumentReaderConfigurator() {
    }
}
