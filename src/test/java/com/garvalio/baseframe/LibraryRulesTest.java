/*
 * Checks the library's pure rules under Robolectric: phone and ID number checks, date and duration
 * conversions, lenient JSON readers, number formatting, and that resource ids the library uses
 * equal the app's generated ones. The first three tests feed fixed inputs and compare exact
 * outputs. The last test compares the two R classes by reflection, then scans the library sources
 * for R references and checks each one.
 */
package com.garvalio.baseframe;

import com.garvalio.baseframe.picker.DateSelect;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.NumberUtils;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.baseframe.utils.TimeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    /** Phone numbers are 1 and ten digits; ID numbers are 15 digits or 17 plus the GB 11643 check code. */
    @Test
    public void phoneAndIdCardChecks() {
        // isEmpty counts null, whitespace-only text and the literal text null as empty, while "0"
        // still counts as filled.
        assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty(" ") && StringUtils.isEmpty("null"));
        assertTrue(StringUtils.isNotEmpty("0"));
        assertTrue(StringUtils.isPhoneNo("13800000001"));
        // Refused in turn: a wrong first digit, ten digits, twelve digits and null.
        assertFalse(StringUtils.isPhoneNo("23800000001") || StringUtils.isPhoneNo("1380000000")
                || StringUtils.isPhoneNo("138000000011") || StringUtils.isPhoneNo(null));
        // The check character X is accepted in either case.
        assertTrue(StringUtils.isIDCardNo("11010519491231002X") && StringUtils.isIDCardNo("11010519491231002x"));
        assertTrue(StringUtils.isIDCardNo("110105491231002"));
        // Refused in turn: an 18-digit number whose last character does not match the check, an X
        // away from the end, 16 digits and null.
        assertFalse(StringUtils.isIDCardNo("110105194912310021") || StringUtils.isIDCardNo("1101051949123100X2")
                || StringUtils.isIDCardNo("1101054912310021") || StringUtils.isIDCardNo(null));
    }

    /** Picker dates become PHP seconds (no year gives "0"); days roll over leap February; month lengths; date strings. */
    @Test
    public void timeRules() throws Exception {
        // The expected value is parsed in the default time zone, so getDatePHP must use the same
        // zone; dividing by 1000 turns milliseconds into seconds.
        long leapDay = new SimpleDateFormat("yyyy-MM-dd").parse("2000-02-29").getTime();
        assertEquals(String.valueOf(leapDay / 1000), TimeUtils.getDatePHP("2000年2月29日", "yyyy年M月d日"));
        // The text has no year for the pattern's yyyy, so parsing fails and "0" comes back instead
        // of an exception.
        assertEquals("0", TimeUtils.getDatePHP("2月29日", "yyyy年M月d日"));
        assertEquals("", TimeUtils.dateFormat("abc", "yyyy-MM-dd"));
        // 2000 is divisible by 400 and so a leap year: one day before 1 March is 29 February. 1900
        // is divisible by 100 but not 400, so 28 February rolls straight to 1 March.
        assertEquals("2000-02-29", TimeUtils.getBeforeDay("2000-03-01", "yyyy-MM-dd"));
        assertEquals("1900-03-01", TimeUtils.getAfterDay("1900-02-28", "yyyy-MM-dd"));
        // Slashes do not match the dashed pattern, so the result is empty instead of an exception.
        assertEquals("", TimeUtils.getBeforeDay("2000/03/01", "yyyy-MM-dd"));
        // 3725 = 3600 + 2·60 + 5, so one hour, two minutes and five seconds; the zero day part is
        // left out.
        assertEquals("1时2分5秒", TimeUtils.secondFormat(3725, "天", "时", "分", "秒"));
        assertEquals("60秒", TimeUtils.secondFormat(60, "天", "时", "分", "秒"));
        assertTrue(TimeUtils.isNear(60000, 1) && !TimeUtils.isNear(0, 60000));
        // Sizes in order: leap February, common February, a 30-day month and a 31-day month.
        assertEquals(Arrays.asList(29, 28, 30, 31), Arrays.asList(DateSelect.getRmonthDay().size(),
                DateSelect.getPmonthDay().size(), DateSelect.getMonthDay().size(), DateSelect.getMaxMonthDay().size()));
        // The five dash-separated parts come back as integers, so "03" becomes 3.
        assertEquals(Arrays.asList(2026, 3, 7, 9, 5), DateSelect.getDateByString("2026-03-07-09-05"));
        // Integers are padded back to two digits.
        assertEquals("1970-03-07 09:05", DateSelect.getDateByInteger(1970, 3, 7) + " " + DateSelect.getHourByInteger(9, 5));
    }

    /** Server JSON: null, missing and malformed values read as empty or 0; numbers read from text. */
    @Test
    public void jsonAndNumberRules() throws Exception {
        // Text that is not JSON gives an empty object instead of throwing.
        assertEquals(0, JSONTools.parseJSON("not json").length());
        JSONObject o = JSONTools.parseJSON("{\"a\":null,\"n\":\"12\",\"f\":\"1.5\",\"l\":1500000000000,\"list\":[{\"x\":1}]}");
        // A JSON null and a missing key both read as an empty string, not the text null.
        assertEquals("", JSONTools.getString(o, "a"));
        assertEquals("", JSONTools.getString(o, "missing"));
        assertEquals(12, JSONTools.getInt(o, "n"));
        // "1.5" is not an integer, so getInt gives 0 rather than truncating to 1, while getFloat
        // reads it.
        assertEquals(0, JSONTools.getInt(o, "f"));
        assertEquals(1.5f, JSONTools.getFloat(o, "f"), 0);
        // The value is larger than an int can hold and must come back whole as a long.
        assertEquals(1500000000000L, JSONTools.getLong(o, "l"));
        assertEquals(1, JSONTools.getInt(JSONTools.getJSONObject(JSONTools.getJSONArray(o, "list"), 0), "x"));
        // An index past the array's end, or a value that is not an object, gives an empty object.
        assertEquals(0, JSONTools.getJSONObject(JSONTools.getJSONArray(o, "list"), 1).length());
        assertEquals(0, JSONTools.getJSONObject(o, "n").length());
        // Trailing zeros are dropped, other values round to two decimals, and 1.0E7 keeps Java's
        // exponent form.
        assertEquals(Arrays.asList("3", "3.46", "1.0E7"), Arrays.asList(NumberUtils.format2(3.0),
                NumberUtils.format2(3.456), NumberUtils.format2(1.0E7)));
        // -2.5 rounds away from zero to -3; Math.round would give -2.
        assertEquals(-3, NumberUtils.formatInt(-2.5));
        assertEquals(1.24, NumberUtils.formatNumber(1.235, 2), 0);
    }

    /**
     * R fields are static, so get(null) reads them. Styleable fields are int arrays compared
     * element by element; every other field is read as an int.
     */
    private static void assertSameValue(String name, Field lib, Field app) throws Exception {
        if (lib.getType() == int[].class) {
            assertArrayEquals(name, (int[]) lib.get(null), (int[]) app.get(null));
        } else {
            assertEquals(name, lib.getInt(null), app.getInt(null));
        }
    }

    /** Every id in the committed baseframe R (styleables: those the library uses) equals the generated app R, and every resource the library uses exists there. */
    @Test
    public void libraryIdsMatchTheGeneratedOnes() throws Exception {
        // Walks each nested R class of the library and looks for a field with the same name in the
        // same nested class of the app's R.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                Field app;
                try {
                    app = Class.forName("com.garvalio.decorateworker.R$" + type.getSimpleName()).getField(field.getName());
                } catch (ClassNotFoundException | NoSuchFieldException e) {
                    // A name the app lacks is skipped here; the source scan below catches any such
                    // name that the library really uses.
                    continue;
                }
                // Styleables are compared only through the scan below, so only those the library
                // code references must match.
                if (type != R.styleable.class) {
                    assertSameValue(type.getSimpleName() + "." + field.getName(), field, app);
                }
            }
        }
        // Captures the resource type and name of references such as R.id.tv. The \b stops a match
        // where R is the end of a longer word.
        Pattern use = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
        // The path is relative to the working directory, which must be the module folder.
        // Try-with-resources closes the directory walk.
        try (Stream<Path> files = Files.walk(new File("src/main/java/com/garvalio/baseframe").toPath())) {
            for (Path file : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                Matcher m = use.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) {
                    // Unlike the loop above, nothing is caught here, so a reference missing from
                    // either R fails the test with ClassNotFoundException or NoSuchFieldException.
                    assertSameValue(file + " " + m.group(),
                            Class.forName("com.garvalio.baseframe.R$" + m.group(1)).getField(m.group(2)),
                            Class.forName("com.garvalio.decorateworker.R$" + m.group(1)).getField(m.group(2)));
                }
            }
        }
    }
}
