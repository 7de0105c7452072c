/*
 * Checks the rules of the expression parser: precedence, left-to-right grouping, unary minus,
 * numbers in the form that Java's Double.toString writes, and the exceptions thrown for text it
 * cannot read. A delta of 0 in assertEquals means the double must match exactly.
 */
package com.vellatro.calculatorPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The parser's rules that every calculation rests on. */
public class MathParserRecursiveTest {
    /**
     * One parser serves every call in a test, since evaluateIntern resets the text and position
     * each time.
     */
    private final MathParserRecursive parser = new MathParserRecursive();

    @Test
    public void precedenceAndLeftToRight() {
        assertEquals(14, parser.evaluateIntern("2+3*4"), 0);
        assertEquals(20, parser.evaluateIntern("(2+3)*4"), 0);
        // Left to right means (10-4)-3 = 3, not 10-(4-3) = 9.
        assertEquals(3, parser.evaluateIntern("10-4-3"), 0);
        // (8/4)/2 = 1; grouping from the right would give 8/(4/2) = 4.
        assertEquals(1, parser.evaluateIntern("8/4/2"), 0);
    }

    @Test
    public void unaryMinus() {
        // 0.01 has no exact binary value, so the product can miss -6 in its last bits; hence the
        // small tolerance.
        assertEquals(-6, parser.evaluateIntern("100*(-6)*0.01"), 1e-12);
        // The second minus is read as unary, so this is 5-(-3) = 8.
        assertEquals(8, parser.evaluateIntern("5--3"), 0);
        assertEquals(-1, parser.evaluateIntern("-6+5"), 0);
    }

    @Test
    public void readsNumbersAsJavaWritesThem() {
        // Double.toString writes 25000000.0 as "2.5E7", so the parser must accept the exponent.
        assertEquals(2.5E7, parser.evaluateIntern("" + 25000000.0), 0);
        // Small values come out as "1.0E-4", so a minus sign after E is needed too.
        assertEquals(1.0E-4, parser.evaluateIntern("" + 0.0001), 0);
        assertEquals(0.5, parser.evaluateIntern(".5"), 0);
    }

    @Test
    public void unpairedParenthesesAndOtherTextThrow() {
        // The parser runs out of text while it looks for ')'.
        assertTrue(assertThrows(Exception.class, () -> parser.evaluateIntern("(2+3")).getMessage().contains("Mismatched parentheses"));
        // The ')' is left over after the sum is read, and evaluateIntern reports it as mismatched.
        assertTrue(assertThrows(Exception.class, () -> parser.evaluateIntern("2+3)")).getMessage().contains("Mismatched parentheses"));
        // A factor is expected after '+', but the text has ended.
        assertThrows(Exception.class, () -> parser.evaluateIntern("2+"));
        assertThrows(Exception.class, () -> parser.evaluateIntern("2+x"));
    }
}
