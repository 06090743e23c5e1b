package hr.alralor.pay2.api;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PgwApiProxyTest {

    @Test
    public void expiryDateIsYearAndOneBasedMonth() {
        assertEquals("2029-01", PgwApiProxy.toExpiryDate(new GregorianCalendar(2029, Calendar.JANUARY, 15).getTime()));
        assertEquals("2030-12", PgwApiProxy.toExpiryDate(new GregorianCalendar(2030, Calendar.DECEMBER, 1).getTime()));
    }
}
