/*
 * Declares a single conversion from an input type to an output type.
 */
package unnamed;

public interface Converter<IN,OUT> {
    OUT convert(IN in);
}
