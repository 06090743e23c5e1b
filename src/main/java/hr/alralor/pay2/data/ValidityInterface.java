/*
 * One yes-or-no check that an implementing type makes of itself.
 */
package hr.alralor.pay2.data;

public interface ValidityInterface {
    boolean isValid();
}
