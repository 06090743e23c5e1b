/*
 * A runtime exception that carries an integer code. Callers test the code with isError. Two
 * instances are equal when their codes match.
 */
package hr.alralor.pay2.data;

public class WebtehErrorException extends RuntimeException {
    /**
     * The code that the parsingError factory uses. The field and the method share a name.
     */
    public static final int parsingError = 1;

    private int code;

    public WebtehErrorException(int code) {
        this.code = code;
    }

    public static WebtehErrorException parsingError() {
        return new WebtehErrorException(parsingError);
    }

    /**
     * Compares this exception's code with the given value. For example, parsingError().isError(1)
     * is true.
     */
    public boolean isError(int code) {
        return this.code == code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebtehErrorException that = (WebtehErrorException) o;

        return code == that.code;
    }

    @Override
    public int hashCode() {
        return code;
    }
}
