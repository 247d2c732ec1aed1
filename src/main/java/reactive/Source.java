/*
 * Producer that pushes items to an Observer once it subscribes.
 */
package reactive;

public interface Source {
    public void subscribe(Observer o);
}
