/*
 * Builds a new Device from the six providers on every read of device, so each read picks up
 * whatever values the providers hold at that moment.
 */
package jp.obvanex.sdk.android.v2.device

class DeviceFactory(
        private val build: IBuildProvider,
        private val display: IDisplayProvider,
        private val ifa: IIfaProvider,
        private val carrier: ICarrierProvider,
        private val audio: IAudioProvider,
        private val network: INetworkConnectionProvider): IDeviceFactory{
    override val device: IDevice
        get(){
           return Device(build.build, carrier.carrier, display.display, ifa.ifa, audio.audio, network.networkType)
        }
}
