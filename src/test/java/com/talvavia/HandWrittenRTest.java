/*
 * Compares every static field in the inner classes of four R classes with the entry aapt wrote for
 * the same type and name in target/aapt/R.txt. Each field is first put into R.txt's text form, so
 * a plain string comparison decides: int arrays as a brace list, styleable ints in decimal, and
 * every other int as eight-digit hex.
 */
package com.talvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The hand-written R classes of the ad libraries keep their ids: each one must be what aapt gave the resource. */
public class HandWrittenRTest {
    @Test
    public void everyPinnedIdIsTheOneInTheResourceTable() throws Exception {
        Map<String, String> aapt = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("target/aapt/R.txt"))) {
            // The limit of four keeps an array's whole value in p[3] even though it contains
            // spaces. Removing those spaces turns "{ 0x7f010000, 0x7f010001 }" into
            // "{0x7f010000,0x7f010001}", the form built below.
            String[] p = line.split(" ", 4); // int|int[] type name value
            aapt.put(p[1] + "." + p[2], p[3].replace(" ", ""));
        }
        Class<?>[] rs = {com.talvavia.adbase.R.class, com.talvavia.libbase.R.class,
                com.talvavia.libgdt.R.class, com.talvavia.toutiao.R.class};
        for (Class<?> r : rs) {
            for (Class<?> inner : r.getDeclaredClasses()) {
                for (Field f : inner.getDeclaredFields()) {
                    String key = inner.getSimpleName() + "." + f.getName();
                    String expected = aapt.get(key);
                    // A field that aapt never listed fails here, before any comparison with null.
                    assertNotNull(r.getName() + ": aapt has no " + key, expected);
                    String actual;
                    if (f.getType() == int[].class) {
                        StringBuilder sb = new StringBuilder("{");
                        int[] arr = (int[]) f.get(null);
                        for (int i = 0; i < arr.length; i++) {
                            // %08x gives lowercase, zero-padded hex, so 1 becomes 0x00000001, and
                            // R.txt must use the same form.
                            sb.append(i == 0 ? "" : ",").append(String.format("0x%08x", arr[i]));
                        }
                        actual = sb.append("}").toString();
                    } else if (inner.getSimpleName().equals("styleable")) {
                        actual = String.valueOf(f.getInt(null));
                    } else {
                        actual = String.format("0x%08x", f.getInt(null));
                    }
                    assertEquals(r.getName() + " " + key, expected, actual);
                }
            }
        }
    }
}
