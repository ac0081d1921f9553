/*
 * Checks, without any network call, that RequestApi builds a path-and-query request and a
 * multipart request. request() only builds the OkHttp request from the Retrofit call, so no server
 * runs.
 */
package com.app.speedup.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {
    /**
     * Built without a converter factory, so only methods whose types Retrofit handles natively,
     * such as RequestBody and ResponseBody, can be created.
     */
    private final RequestApi api = new Retrofit.Builder().baseUrl("http://primary.example/").build().create(RequestApi.class);

    @Test
    public void pathAndPartMapRequestsAreBuilt() {
        // The 7 fills the path segment and "speed" becomes the name query parameter.
        assertEquals("http://primary.example/orgs/7?name=speed", api.getPathData(7, "speed").request().url().toString());

        RequestBody note = RequestBody.create(MediaType.parse("text/plain"), "hello");
        MultipartBody body = (MultipartBody) api.getPartMapData(Collections.singletonMap("note", note)).request().body();
        assertEquals(1, body.size());
        // The map key becomes the part's name in its Content-Disposition header.
        assertEquals("form-data; name=\"note\"", body.part(0).headers().get("Content-Disposition"));
        assertEquals(note, body.part(0).body());
    }
}
