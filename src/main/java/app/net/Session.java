package app.net;

import f9.a_2;
import f9.k_2;
import f9.o;

import h7.j_2;

import m8.a0_2;

public interface Session {

    @k_2({
            "Accept:application/json",
            "content-type:application/json"
    })
    @o("MobileApp/index.php")
    j_2<String> postRequest(@a_2 a0_2 requestBody);



}
