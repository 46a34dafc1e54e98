/*
 * Declares one Retrofit POST to MobileApp/index.php, relative to the base URL, that sends a raw
 * JSON body and returns the response body as a String.
 */
package app.net;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import io.reactivex.Single;

import okhttp3.RequestBody;

public interface Session {

    @Headers({
            "Accept:application/json",
            "content-type:application/json"
    })
    @POST("MobileApp/index.php")
    Single<String> postRequest(@Body RequestBody requestBody);



}
