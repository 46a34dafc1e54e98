package app.net;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public final class GsonProvider implements Serializable {

    public  static GsonProvider instance;
    public  Gson gson;

    public GsonProvider(){
        // Built with UPPER_CAMEL_CASE field naming, unlike the default Gson instances used in
        // ApiClient.
        this.gson  =  new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create();
    }



}
