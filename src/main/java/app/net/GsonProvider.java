package app.net;

import g6.b_2;
import g6.i_2;
import g6.t_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class GsonProvider implements Serializable {

    public  static GsonProvider instance;
    public  i_2 gson;

    public GsonProvider(){
        HashMap typeAdapters = new HashMap<>();
        ArrayList factories = new ArrayList<>();
        ArrayList hierarchyFactories = new ArrayList<>();
        // Factories are added in reverse order, with hierarchy factories after the plain ones.
        // Both lists are empty here, so gson gets an empty factory list.
        ArrayList allFactories = new ArrayList<>(factories.size() + hierarchyFactories.size() + 3);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        allFactories.addAll(reversedHierarchy);
        // Built with b_2.UPPER_CAMEL_CASE and three flags, unlike the no-argument i_2 instances
        // used in ApiClient.
        this.gson  =  new i_2(i6.g_2.h,
                b_2.UPPER_CAMEL_CASE,
                typeAdapters, true, false, true,
                t_2.DEFAULT,
                allFactories);
    }



}
