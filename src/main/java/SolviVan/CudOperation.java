package SolviVan;

/**
 * OperationType under the name some of the provider's classes use: the enum implements it, so a
 * value of this type is an OperationType and {@code CudOperation.SELECT} ... are its constants.
 */
public interface CudOperation {
    OperationType SELECT = OperationType.SELECT;
    OperationType INSERT = OperationType.INSERT;
    OperationType UPDATE = OperationType.UPDATE;
    OperationType DELETE = OperationType.DELETE;
}
