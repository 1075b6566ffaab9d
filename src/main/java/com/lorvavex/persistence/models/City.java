/*
 * Holds cities with an integer DD column and serves them as lists ordered for selection.
 * getAllCities puts the default city of the current route's module first, using idRoute from the
 * settings row; getCustomerCities does the same for a given city id.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Collections;
import java.util.List;

@Table(name = "City")
public class City extends Model {
    @Column(name = "idCity")
    public int idCity;
    @Column(name = "cityName")
    public String cityName;
    @Column(name = "DD")
    public int DD;

    /**
     * Insert-only: an existing idCity keeps its old name and DD.
     */
    public void saveCity(int idCity, String name, int dd) {
        City city = new Select().from(City.class).where("idCity =  ?", idCity).executeSingle();
        if (city == null) {
            city = new City();
            city.idCity = idCity;
            city.cityName = name;
            city.DD = dd;
            city.save();
        }
    }

    /**
     * Needs the Config row with id 1, since config.idRoute is read without a null check; with no
     * module for that route the list keeps query order.
     */
    public List<City> getAllCities(){
        List<City> cityList = new City().getCityList();
        Config config = new Config().getConfig();
        ModuleRoute module = new ModuleRoute().getModulesRoute(config.idRoute);
        if(module != null){
            int idCity = module.idDefaultCity;
            for(int x = 0; x < cityList.size(); x++){
                if(cityList.get(x).idCity == idCity){
                    // Swap rather than move: the former first city takes the default's old slot,
                    // e.g. [A, B, C] with default C becomes [C, B, A].
                    Collections.swap(cityList,x,0);
                    return cityList;
                }
            }
            return cityList;
        }else{
            return cityList;
        }
    }

    /**
     * idCust is matched against idCity, so callers pass a city id; with no match the list keeps
     * query order.
     */
    public List<City> getCustomerCities(int idCust) {
        List<City> cityList = new City().getCityList();
        for(int x = 0; x < cityList.size(); x++){
            if(cityList.get(x).idCity == idCust){
                Collections.swap(cityList,x,0);
                return cityList;
            }
        }
        return cityList;
    }

    public  List<City> getCityList(){
        return new Select().from(City.class).execute();
    }

    public City getCityById(int idCity) {
        return new Select().from(City.class).where("idCity = ?", idCity).executeSingle();
    }

    /**
     * Loads only the Id and DD columns, so other fields of the returned City stay unset. Yields 0 when the
     * city is unknown.
     */
    public static int getDDById(int idCity){
        City city = new Select("Id", "DD").from(City.class).where("idCity = ?", idCity).executeSingle();
        return city != null ? city.DD : 0;
    }
}
