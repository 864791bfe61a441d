package app.text.shaping;

import java.util.Comparator;

/**
 * Orders longer strings first and breaks ties by natural order: "abc" sorts before "ab", "ab"
 * before "ac".
 */
public class LengthComparator implements Comparator<String>
{
    @Override
    public int compare(String o1, String o2)
    {
        if (o2.length() > o1.length())
        {
            return 1;
        } else if (o1.length() > o2.length())
        {
            return -1;
        } else
        {
            return o1.compareTo(o2);
        }
    }
}
