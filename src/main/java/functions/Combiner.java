package functions;

/*
- на вход подается два объекта, значение возвращается (имя метода combine)*/
public interface Combiner<P1, P2, R> {
    /**
     * Combines two arguments, possibly of different types, into one result.
     */
    R combine(P1 param1, P2 param2);
}
