// Stand-in for chihane.jdaddressselector.model.Province (JDAddressSelector library): a province as
// the address selector's model has it, filled by Gson.
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;
}
