package com.vellatro.calculatorPro;

/**
 * Recursive-descent parser for the calculator's expressions: numbers (also as Java writes a
 * double, such as 2.5E7 or 1.0E-4), + - * / with the usual precedence from left to right,
 * parentheses and unary minus.
 */
public class MathParserRecursive {
    private String expression;
    private int position;

    /**
     * Evaluates the whole text. Parentheses that do not pair throw an exception whose message is
     * "Mismatched parentheses"; any other text that cannot be read throws too.
     */
    public double evaluateIntern(String expression) {
        this.expression = expression;
        position = 0;
        double value = parseSum();
        if (position < expression.length()) {
            if (expression.charAt(position) == ')') {
                throw new IllegalArgumentException("Mismatched parentheses");
            }
            throw new IllegalArgumentException("Unexpected '" + expression.charAt(position) + "' at " + position);
        }
        return value;
    }

    private double parseSum() {
        double value = parseProduct();
        while (next('+') || next('-')) {
            value = expression.charAt(position++) == '+' ? value + parseProduct() : value - parseProduct();
        }
        return value;
    }

    private double parseProduct() {
        double value = parseFactor();
        while (next('*') || next('/')) {
            value = expression.charAt(position++) == '*' ? value * parseFactor() : value / parseFactor();
        }
        return value;
    }

    private double parseFactor() {
        if (next('-')) {
            position++;
            return -parseFactor();
        }
        if (next('(')) {
            position++;
            double value = parseSum();
            if (!next(')')) {
                throw new IllegalArgumentException("Mismatched parentheses");
            }
            position++;
            return value;
        }
        int start = position;
        while (nextIsDigit() || next('.')) {
            position++;
        }
        if (position > start && next('E')) {
            position++;
            if (next('-')) {
                position++;
            }
            while (nextIsDigit()) {
                position++;
            }
        }
        if (position == start) {
            throw new IllegalArgumentException(position < expression.length()
                    ? "Unexpected '" + expression.charAt(position) + "' at " + position : "Unexpected end");
        }
        return Double.parseDouble(expression.substring(start, position));
    }

    private boolean next(char c) {
        return position < expression.length() && expression.charAt(position) == c;
    }

    private boolean nextIsDigit() {
        return position < expression.length() && Character.isDigit(expression.charAt(position));
    }
}
