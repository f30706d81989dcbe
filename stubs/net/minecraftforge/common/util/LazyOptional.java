// Stand-in for Forge's LazyOptional (swh's stand-in host): a value made on first use, or none.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return EMPTY.cast();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public boolean isPresent() { return supplier != null; }

    /**
     * Unlike Forge, which resolves the supplier once under a lock and rejects a null result, this
     * takes no lock and reruns the supplier while it returns null.
     */
    private T get() {
        if (value == null) value = supplier.get();
        return value;
    }

    public Optional<T> resolve() {
        return isPresent() ? Optional.of(get()) : Optional.empty();
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (isPresent()) consumer.accept(get());
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return isPresent() ? of(() -> mapper.apply(get())) : empty();
    }

    public T orElse(T other) {
        return isPresent() ? get() : other;
    }
}
