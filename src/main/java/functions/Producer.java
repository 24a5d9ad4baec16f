package functions;

/*Отдельными классами напишите следующие функциональные интерфейсы с указанной семантикой
 через обобщенные типизированные:
- на вход ничего не подается, значение возвращается (имя метода produce)*/
public interface Producer<R> {
    /**
     * Takes no arguments; each call may return a new or the same value.
     */
    R produce();
}
