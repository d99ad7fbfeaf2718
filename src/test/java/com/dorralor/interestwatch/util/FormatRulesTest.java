package com.dorralor.interestwatch.util;

import static org.junit.Assert.*;

import com.dorralor.interestwatch.base.BaseModel;

import org.junit.Test;

/** TimeFormatter's mm:ss and JsonUtils' null on text that does not parse. */
public class FormatRulesTest {

    /** Whole seconds, two-digit minutes and seconds, minutes not wrapped at an hour. */
    @Test
    public void formatMs() {
        assertEquals("00:00", TimeFormatter.formatMs(999));
        assertEquals("01:05", TimeFormatter.formatMs(65000));
        assertEquals("61:01", TimeFormatter.formatMs(3661000));
    }

    /** Parsed text gives the model; broken or mistyped text gives null. */
    @Test
    public void fromJsonNullWhenUnparsable() {
        BaseModel model = (BaseModel) JsonUtils.fromJson("{\"code\":200,\"message\":\"ok\"}", BaseModel.class);
        assertEquals(Integer.valueOf(200), model.getCode());
        assertNull(JsonUtils.fromJson("{\"code\":", BaseModel.class));
        assertNull(JsonUtils.fromJson("[1,2]", BaseModel.class));
    }
}
