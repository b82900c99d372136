package $packageName;

public class $className implements $interface
{
    public Object transform(Object input)
    {
        return "$prefix" + input;
    }
}
