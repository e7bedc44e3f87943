package cn.brilelix.partybuild.fragment.myhome.data;

/**
 * Holds a name field that nothing sets, so it stays null. The type argument is not stored.
 */
public class HomeSecond {
    private String name;
    public HomeSecond(int type){
    }
}
