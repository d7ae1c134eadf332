/*
 * Checks the two halves of JsonUtils: getValue gives text for any kind of value and "" whenever
 * there is nothing to read, so calls can be nested safely. bindData and bindDataList fill model
 * objects from a JSON object or array. Empty input to bindData, or an object where bindDataList
 * expects a list, gives null rather than an empty model.
 */
package com.fz.gamesdk.extend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fz.gamesdk.model.AccountModel;
import com.fz.gamesdk.model.PayConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The JSON rules every reply and stored config is read with. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void getValueNeverThrowsAndGivesTextForEveryKind() {
        String json = "{\"s\":\"a\",\"n\":1,\"b\":true,\"o\":{\"k\":\"v\"},\"l\":[1],\"z\":null}";
        assertEquals("a", JsonUtils.getValue(json, "s"));
        assertEquals("1", JsonUtils.getValue(json, "n"));
        assertEquals("true", JsonUtils.getValue(json, "b"));
        assertEquals("v", JsonUtils.getValue(JsonUtils.getValue(json, "o"), "k"));
        assertEquals("[1]", JsonUtils.getValue(json, "l"));
        // A JSON null reads as "", not as the text "null".
        assertEquals("", JsonUtils.getValue(json, "z"));
        assertEquals("", JsonUtils.getValue(json, "missing"));
        // Reading from the "" that a missing key gives also yields "", so a nested lookup never
        // throws.
        assertEquals("", JsonUtils.getValue(JsonUtils.getValue(json, "missing"), "k"));
        assertEquals("", JsonUtils.getValue(null, "k"));
        assertEquals("", JsonUtils.getValue("not json", "k"));
    }

    @Test
    public void bindFillsPrivateStringFieldsAndListsAcceptSingleQuotes() {
        AccountModel account = JsonUtils.bindData("{\"token\":\"t\",\"is_kid\":1,\"extra\":\"x\"}", AccountModel.class);
        assertEquals("t", account.getToken());
        // A number goes into a string field as its text, an unknown key is ignored, and a field
        // with no key stays "".
        assertEquals("1", account.getIs_kid());
        assertEquals("", account.getAg_id());
        // Empty input gives no object at all, not a model with empty fields.
        assertNull(JsonUtils.bindData("", AccountModel.class));

        // Single-quoted JSON is accepted when reading lists.
        ArrayList<PayConfigModel> list = JsonUtils.bindDataList("[{'type':'wxpay','icon':''},{'type':'alipay'}]",
                PayConfigModel.class);
        assertEquals("alipay", list.get(1).getType());
        assertNull(JsonUtils.bindDataList("{}", PayConfigModel.class));
    }
}
