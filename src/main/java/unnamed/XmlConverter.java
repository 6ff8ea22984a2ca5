/*
 * Base for HTTP message converters that read and write XML through javax.xml.transform, registered
 * for the media types passed to the superclass, including any "+xml" subtype. read wraps the
 * message in a StreamSource and write wraps it in a StreamResult, and both hand that and the
 * headers to the subclass's readFrom or writeTo. transform copies a Source into a Result using the
 * instance's one factory.
 */
package unnamed;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public abstract class XmlConverter<T> extends HttpMessageConverterBase<T> {
  /**
   * One factory per converter, configured in the constructor before any transform runs.
   */
  private final TransformerFactory transformerFactory = TransformerFactory.newInstance();

  protected XmlConverter() {
    super(MediaType.A, MediaType.I, new MediaType("application", "*+xml"));
    // Keep the transformer from loading external DTDs and stylesheets where supported
    try {
      transformerFactory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
      transformerFactory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
    } catch (IllegalArgumentException ignored) {
      // Attributes not supported by this implementation
    }
  }

  @Override
  public final T read(Class<? extends T> type, HttpInputMessage request) {
    return readFrom(type, request.b(), new StreamSource(request.c()));
  }

  protected abstract T readFrom(Class<? extends T> type, HttpHeaders httpHeaders, Source input);

  @Override
  protected final void write(T input, HttpOutputMessage output) {
    writeTo(input, output.b(), new StreamResult(output.c()));
  }

  protected abstract void writeTo(T input, HttpHeaders outputHeaders, Result output);

  protected void transform(Source source, Result result) throws TransformerException {
    // With no stylesheet, newTransformer gives an identity transform; a Transformer is built for
    // each call because Transformer objects are not thread-safe.
    transformerFactory.newTransformer().transform(source, result);
  }
}
