package cn.brilelix.partybuild.fragment.myhome.data;

/**
 * Holds one name field. The type argument is not stored.
 */
public class HomeSecond {
    private String name;
    public HomeSecond(int type){
        this.name = name;
    }
}
