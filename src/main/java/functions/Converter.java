package functions;

/*
- на вход подается один объект, значение возвращается (имя метода convert)*/
public interface Converter<P1, R> {
    /**
     * Maps one argument to a result; the result type may differ.
     */
    R convert(P1 param1);
}
